/*
 * Shows each saved camera device as a card with its nickname, a connected or unconnected label,
 * and a connect control. The label is worked out at bind time by asking WifiHelper whether the
 * phone is on that device's Wi-Fi, so it only changes when the row is bound again, e.g. after
 * setCameraDeviceList. Tapping the connect control hands the card's device to the registered
 * DeviceConnectListener.
 */
package com.syvolin.car.camera.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.model.CameraDevice;

import java.util.ArrayList;
import java.util.List;

public class CardFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private DeviceConnectListener mDeviceListener;

    /**
     * Starts empty so getItemCount works before any list is set. setCameraDeviceList stores the
     * caller's list itself and must not be given null.
     */
    private List<CameraDevice> cameraDevices = new ArrayList<>();

    public void setCameraDeviceList(List<CameraDevice> cameraDevices) {
        this.cameraDevices = cameraDevices;
        notifyDataSetChanged();
    }

    public void setDeviceListener(DeviceConnectListener deviceListener) {
        this.mDeviceListener = deviceListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_layout, parent, false);
        return new DeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceHolder deviceHolder = (DeviceHolder) holder;
        final CameraDevice cameraDevice = cameraDevices.get(position);
        // A null entry returns before any text or listener is set for the row.
        if(cameraDevice==null){
            return;
        }
        deviceHolder.tv_device_nickname.setText(cameraDevice.realmGet$deviceNick());
        if(isMyDeviceWifiConnect(cameraDevice)){
            deviceHolder.tv_device_connect_state.setText(R.string.connected);
        }else {
            deviceHolder.tv_device_connect_state.setText(R.string.unconnected);
        }
        // The listener captures the device object rather than the position, so a tap reports the
        // device shown in this binding.
        deviceHolder.tv_goto_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDeviceListener!=null){
                    mDeviceListener.onDeviceSelect(cameraDevice);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cameraDevices.size();
    }


    class DeviceHolder extends RecyclerView.ViewHolder {
        private TextView tv_device_nickname;
        private TextView tv_device_connect_state;
        private TextView tv_goto_connect;

        public DeviceHolder(View itemView) {
            super(itemView);
            tv_device_nickname = itemView.findViewById(R.id.tv_device_nickname);
            tv_device_connect_state = itemView.findViewById(R.id.tv_device_connect_state);
            tv_goto_connect = itemView.findViewById(R.id.tv_goto_connect);
        }
    }

    /**
     * A null device counts as not connected without consulting WifiHelper.
     */
    private boolean isMyDeviceWifiConnect(CameraDevice device) {
        if(device==null){
            return false;
        }
        return WifiHelper.getInstance().isSpecificCameraWifi(UIUtils.getContext(), device);
    }

    public interface DeviceConnectListener{
        void onDeviceSelect(CameraDevice device);

    }

}
