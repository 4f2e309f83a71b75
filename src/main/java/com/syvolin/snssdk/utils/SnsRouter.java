/*
 * Opens screens by intent action within the app's own package. Each call builds a router around a
 * context, checks that some activity answers the intent, and only then starts it. A miss is
 * logged, and nothing is thrown.
 */
package com.syvolin.snssdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the community's pages by their actions ("action.PAGE_…"), each answered by the app's
 * screen whose intent filter in the manifest names it. An action that no screen answers opens
 * nothing.
 */
public class SnsRouter {
    private final Context context;

    private SnsRouter(Context context) {
        this.context = context;
    }

    public static SnsRouter with(Context context) {
        return new SnsRouter(context);
    }

    private boolean resolve(Intent intent) {
        // Restricted to this app's package, so only its own screens can answer.
        intent.setPackage(context.getPackageName());
        // Checked beforehand because starting an intent no activity answers throws
        // ActivityNotFoundException.
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            L.d("SnsRouter: no page answers " + intent.getAction());
            return false;
        }
        return true;
    }

    public void startActivity(Intent intent) {
        if (resolve(intent)) {
            // Starting from a non-Activity context such as the application requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // The context must be an Activity; any other context fails the cast with
        // ClassCastException.
        if (resolve(intent)) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }
}
