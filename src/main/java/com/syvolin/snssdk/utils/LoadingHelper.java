/*
 * Wraps the app's DialogHelper for one Activity, so screens show and dismiss the loading dialog
 * with two calls.
 */
package com.syvolin.snssdk.utils;

import android.app.Activity;

import com.syvolin.carcamerabase.base.DialogHelper;

/**
 * A screen's loading dialog: the app's.
 */
public class LoadingHelper {
    private final Activity activity;
    private final DialogHelper dialogs;

    public LoadingHelper(Activity activity) {
        this.activity = activity;
        // One helper per screen, built from the activity it shows on.
        dialogs = new DialogHelper(activity);
    }

    public void showLoading() {
        dialogs.showLoading(activity);
    }

    public void dismissLoading() {
        dialogs.dismissLoading();
    }
}
