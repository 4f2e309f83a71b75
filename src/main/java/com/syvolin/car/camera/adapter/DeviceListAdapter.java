/*
 * Lists the user's camera devices, each row showing the nickname and serial number with tap,
 * long-press, edit-name and unbind actions. Every action reports only the row's position to a
 * single DeviceListOnClickListener, so the caller resolves the device from its own copy of the
 * list. The list is replaced as a whole through notifyDataSetChange, which redraws all rows.
 */
package com.syvolin.car.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表
 */
public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DeviceListAdapter||";

    /**
     * Never null: the constructor substitutes an empty list, and notifyDataSetChange reads the new
     * list's size before storing it, so a null argument throws before it is stored.
     */
    private List<CameraDevice> deviceItems;
    private Context context;
    private DeviceListOnClickListener listener;

    public DeviceListAdapter(Context context, List<CameraDevice> deviceItems) {
        this.context = context;
        this.deviceItems = deviceItems;
        if (deviceItems == null)
            this.deviceItems = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_device, parent, false);
        return new DeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        
        final CameraDevice device = deviceItems.get(position);

        DeviceHolder deviceHolder = (DeviceHolder) holder;
        deviceHolder.nick.setText(device.realmGet$deviceNick());
        deviceHolder.deviceSn.setText(device.realmGet$deviceSn());
        // All the listeners capture the position of this bind; callers map it back through the
        // list they last passed in.
        deviceHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is read when the tap happens, so a listener set after binding still
                // receives it.
                if(listener != null){
                    listener.onClick(position);
                }
            }
        });
        // Returning true consumes the long press only when a listener exists; otherwise the press
        // is reported as unhandled.
        deviceHolder.itemView.setOnLongClickListener(view -> {
            if (listener != null) {
                listener.onLongClick(position);
            }
            return listener != null;
        });
        deviceHolder.ll_edit_device_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClickEditDeviceName(position);
                }
            }
        });

        deviceHolder.ll_unbind_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClickUnbindDevice(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceItems.size();
    }

    /**
     * Implementations receive positions into the list last given to the adapter, not device
     * objects, and must implement all four callbacks because none has a default.
     */
    public interface DeviceListOnClickListener{
        void onClick(int position);
        void onLongClick(int position);

        void onClickEditDeviceName(int position);

        void onClickUnbindDevice(int position);

    }

    /**
     * Logging the size first also makes a null list fail early. The list is kept by reference, not
     * copied, and every row is rebound.
     */
    public void notifyDataSetChange(List<CameraDevice> deviceItems){
        L.d(TAG + "notifyDataSetChange deviceItems.size():" + deviceItems.size());
        this.deviceItems = deviceItems;
        notifyDataSetChanged();
    }

    public void setListener(DeviceListOnClickListener listener) {
        this.listener = listener;
    }

    class DeviceHolder extends RecyclerView.ViewHolder {
        
        private TextView nick;
        private TextView deviceSn;
        private LinearLayout ll_edit_device_name;
        private LinearLayout ll_unbind_device;


        /**
         * Looks up the four child views once per holder, so each bind only sets text and
         * listeners.
         */
        public DeviceHolder(View itemView) {
            super(itemView);
            nick = itemView.findViewById(R.id.my_device_nickname);
            deviceSn = itemView.findViewById(R.id.my_device_deviceSn);
            ll_edit_device_name = itemView.findViewById(R.id.ll_edit_device_name);
            ll_unbind_device = itemView.findViewById(R.id.ll_unbind_device);
        }
    }

}
