/*
 * A bottom sheet titled with one device's nickname that offers renaming or unbinding it. Both
 * options close the sheet and pass the device that was stored last to the listener. setDevice and
 * setDeviceEditListener are therefore expected before the sheet is shown.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.model.CameraDevice;

/**
 * A sheet from the bottom of the screen offering to rename or to unbind one device.
 */
public class EditDeviceBottomSheet extends BottomSheetDialog {
    private DeviceEditListener deviceEditListener;
    /**
     * Set only by setDevice. The click handlers read it when clicked, so they always pass the
     * device that was set most recently.
     */
    private CameraDevice device;
    private final TextView tvTitle;

    public interface DeviceEditListener {
        void onEditDeviceName(CameraDevice device);

        void onUnbindDevice(CameraDevice device);
    }

    public EditDeviceBottomSheet(Context context) {
        super(context);
        setContentView(R.layout.bottom_sheet_edit_device);
        tvTitle = findViewById(R.id.tvEditDeviceTitle);
        // Dismisses first and then calls the listener, so whatever the listener opens does not
        // appear under the sheet.
        findViewById(R.id.tvEditDeviceName).setOnClickListener(v -> {
            dismiss();
            deviceEditListener.onEditDeviceName(device);
        });
        findViewById(R.id.tvUnbindDevice).setOnClickListener(v -> {
            dismiss();
            deviceEditListener.onUnbindDevice(device);
        });
    }

    public void setDeviceEditListener(DeviceEditListener deviceEditListener) {
        this.deviceEditListener = deviceEditListener;
    }

    /**
     * The device must not be null, because its nickname is read right away for the title.
     */
    public void setDevice(CameraDevice device) {
        this.device = device;
        tvTitle.setText(device.realmGet$deviceNick());
    }
}
