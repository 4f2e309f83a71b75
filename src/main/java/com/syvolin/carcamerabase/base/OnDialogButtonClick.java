/*
 * Callbacks for DialogHelper's two-button dialog, each given the clicked dialog.
 */
package com.syvolin.carcamerabase.base;

import android.app.Dialog;

public interface OnDialogButtonClick {
    void onPositive(Dialog dialog);

    void onNegative(Dialog dialog);
}
