/*
 * Stand-in for the ShareSDK share service (not served): the Facebook platform, whose client is com.facebook.katana.
 */
package cn.sharesdk.facebook;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {
    public static final String NAME = "Facebook";

    public Facebook(Context context) {
        super(context, NAME, "com.facebook.katana");
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
