/*
 * Receives DialogHelper's positive or negative button click, together with the dialog that was
 * clicked.
 */
package com.syvolin.carcamerabase.listener;

import com.afollestad.materialdialogs.MaterialDialog;

public interface MaterialDialogClickListener {
    void onDialogPositiveClick(MaterialDialog dialog);

    void onDialogNegativeClick(MaterialDialog dialog);
}
