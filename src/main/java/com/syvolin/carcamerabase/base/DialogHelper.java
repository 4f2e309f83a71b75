/*
 * Shows a screen's dialogs and toasts: one non-cancelable loading dialog tracked in a field, short
 * toasts on the constructor's context, and two-button dialogs whose clicks go to a listener. The
 * two-button dialogs go through show, which registers them with CameraDismissDialogManager; the
 * loading dialog does not, and only dismissLoading closes it.
 */
package com.syvolin.carcamerabase.base;

import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.utils.CameraDismissDialogManager;

/**
 * A screen's loading dialog, toasts and two-button dialogs. The dialogs it shows go when the
 * camera goes (CameraDismissDialogManager).
 */
public class DialogHelper {
    private final Context context;
    private MaterialDialog loadingDialog;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public void showLoading(Context context) {
        // Closes any earlier loading dialog first, so at most one is tracked; the new one is built
        // on the context passed here, not on the constructor's.
        dismissLoading();
        // progress(true, 0) makes an indeterminate spinner, and cancelable(false) stops Back and
        // outside taps from closing it.
        loadingDialog = new MaterialDialog.Builder(context)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was already gone, so isLoadingShowing and the next
        // showLoading start fresh.
        loadingDialog = null;
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * The loading dialog is the cover shown while the camera works.
     */
    public void dismissYiClipWaitingCover() {
        dismissLoading();
    }

    public void showMessage(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public MaterialDialog showDialog(int content, int negative, int positive, MaterialDialogClickListener listener) {
        return show(builder(content, negative, positive, listener));
    }

    public MaterialDialog showDialogWithTitle(int title, int content, int negative, int positive, MaterialDialogClickListener listener) {
        return show(builder(content, negative, positive, listener).title(title));
    }

    /**
     * Needs its own builder because the listener type differs; a null listener is only
     * dereferenced when a button is clicked.
     */
    public MaterialDialog showDialog(int content, int negative, int positive, final OnDialogButtonClick listener) {
        return show(new MaterialDialog.Builder(context)
                .content(content)
                .negativeText(negative)
                .positiveText(positive)
                .onPositive((dialog, which) -> listener.onPositive(dialog))
                .onNegative((dialog, which) -> listener.onNegative(dialog)));
    }

    private MaterialDialog.Builder builder(int content, int negative, int positive, final MaterialDialogClickListener listener) {
        return new MaterialDialog.Builder(context)
                .content(content)
                .negativeText(negative)
                .positiveText(positive)
                .onPositive((dialog, which) -> listener.onDialogPositiveClick(dialog))
                .onNegative((dialog, which) -> listener.onDialogNegativeClick(dialog));
    }

    /**
     * Every two-button dialog is registered so that CameraDismissDialogManager.dismissAllDialog
     * can close it, and it is returned so the caller can close it earlier.
     */
    private MaterialDialog show(MaterialDialog.Builder builder) {
        MaterialDialog dialog = builder.show();
        CameraDismissDialogManager.addDialog(dialog);
        return dialog;
    }
}
