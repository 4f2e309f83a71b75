/*
 * Keeps a process-wide list of dialogs that dismissAllDialog closes together.
 */
package com.syvolin.carcamerabase.utils;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialogs that belong to a camera session: when the camera goes away, they are all dismissed.
 */
public class CameraDismissDialogManager {
    private static final List<Dialog> DIALOGS = new ArrayList<>();

    public static synchronized void addDialog(Dialog dialog) {
        DIALOGS.add(dialog);
    }

    public static synchronized void dismissAllDialog() {
        for (Dialog dialog : DIALOGS) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Only dialogs still showing are dismissed, and the list is emptied either way; dialogs
        // closed earlier stay listed until this runs.
        DIALOGS.clear();
    }
}
