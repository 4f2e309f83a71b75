/*
 * A dialog for the camera's Wi-Fi password that cannot be dismissed except by its buttons. Confirm
 * passes the typed text and Cancel reports a cancel, both only to a listener that is set. Each
 * show starts with an empty field.
 */
package com.syvolin.car.camera.widget;

import android.content.Context;
import android.text.InputType;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;

/**
 * Asks for the camera's Wi-Fi password when the one tried was refused.
 */
public class InputWifiPasswordDialog {

    public interface OpWifiPasswordInputListener {
        void onConfirmClicked(String password);

        void onCancelClicked();
    }

    private final MaterialDialog dialog;
    private OpWifiPasswordInputListener listener;

    public InputWifiPasswordDialog(Context context) {
        // The input is masked and limited to 8 to 20 characters, and an empty entry is not
        // allowed. Because the dialog is not cancelable, the back key and outside taps do not
        // close it.
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.input_wifi_password_title)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .inputRange(8, 20)
                .input(context.getString(R.string.input_wifi_password_hint), "", false, (d, input) -> {
                    // The input callback runs when the positive button is pressed, so this is the
                    // confirm path.
                    if (listener != null) {
                        listener.onConfirmClicked(input.toString());
                    }
                })
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onNegative((d, which) -> {
                    if (listener != null) {
                        listener.onCancelClicked();
                    }
                })
                .cancelable(false)
                .build();
    }

    public void setOpWifiPasswordInputListener(OpWifiPasswordInputListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Clears the earlier entry, since the same dialog is reused across shows.
        dialog.getInputEditText().setText("");
        dialog.show();
    }

    public boolean isShow() {
        return dialog.isShowing();
    }
}
