/*
 * Stand-in for the ShareSDK share service (not served): a platform is valid when its client app
 * is installed, and a share is handed on to that app as an ACTION_SEND.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private final String clientPackage;
    private PlatformActionListener listener;

    protected Platform(Context context, String name, String clientPackage) {
        this.context = context;
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    public boolean isClientValid() {
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Hands the share straight to the client app as an ACTION_SEND and calls onComplete at once on
     * the caller's thread, whereas ShareSDK shares through its own service and reports the result
     * later; shareType is stored but never read.
     */
    public void share(ShareParams params) {
        if (!isClientValid()) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " client is not installed"));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.imagePath)))
                .putExtra(Intent.EXTRA_TEXT, params.title)
                .setPackage(clientPackage)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<>());
        }
    }

    public static class ShareParams {
        int shareType;
        String title;
        String imagePath;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
