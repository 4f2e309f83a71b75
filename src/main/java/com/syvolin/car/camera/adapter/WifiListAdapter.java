/*
 * A BaseAdapter over a list of ScanResults. getView matches each result by BSSID against the saved
 * CameraDevices and shows the nickname under the SSID. notifyDataSetChanged(List) can swap the
 * scan list, while the device list stays as given to the constructor.
 */
package com.syvolin.car.camera.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.model.CameraDevice;

import java.util.List;

/**
 * The camera networks found: each network's name, and the saved camera's nickname when its BSSID
 * is a saved camera's.
 */
public class WifiListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * notifyDataSetChanged(List) replaces this list whole; getCount reads its size.
     */
    private List<ScanResult> scanResults;
    private final List<CameraDevice> devices;

    public WifiListAdapter(Context context, List<ScanResult> scanResults, List<CameraDevice> devices) {
        this.inflater = LayoutInflater.from(context);
        this.scanResults = scanResults;
        this.devices = devices;
    }

    public void notifyDataSetChanged(List<ScanResult> scanResults) {
        this.scanResults = scanResults;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return scanResults.size();
    }

    @Override
    public ScanResult getItem(int position) {
        return scanResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given; every field is set again below, so no stale
        // value remains.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_wifi_list, parent, false);
        ScanResult scanResult = getItem(position);
        ((TextView) view.findViewById(R.id.tv_wifi_ssid)).setText(scanResult.SSID);
        String nick = null;
        if (devices != null) {
            // There is no break, so when several saved devices share the BSSID the last one's
            // nickname is shown; a null BSSID never matches.
            for (CameraDevice device : devices) {
                if (scanResult.BSSID != null && scanResult.BSSID.equals(device.realmGet$deviceMac())) {
                    nick = device.realmGet$deviceNick();
                }
            }
        }
        TextView tvNick = view.findViewById(R.id.tv_wifi_device_nick);
        tvNick.setText(nick);
        // The nickname view is hidden when no device matched, so such rows show only the SSID.
        tvNick.setVisibility(nick == null ? View.GONE : View.VISIBLE);
        return view;
    }
}
