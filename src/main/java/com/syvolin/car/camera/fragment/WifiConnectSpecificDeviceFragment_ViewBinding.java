/*
 * Uses ButterKnife to bind the views of a WifiConnectSpecificDeviceFragment and route its input.
 * Item clicks on the other-device Wi-Fi list go to onItemClick, two buttons both go to
 * onCancelIvClick, and two manual-connect texts both go to manualConnect. onCancelIvClick receives
 * nothing that tells its two buttons apart, while manualConnect is given the tapped view. Five
 * private view fields keep each view that has a listener. unbind, which must follow the
 * constructor and run once, clears the fragment's twelve view fields and then removes all five
 * listeners through these copies.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.BindCircleProgress;

public class WifiConnectSpecificDeviceFragment_ViewBinding<T extends WifiConnectSpecificDeviceFragment> implements Unbinder {
    protected T target;

    /**
     * Named after the layout id, while the fragment field for the same list is called
     * wifiListView.
     */
    private View otherDeviceWifiListView;
    private View btnNoOtherDeviceView;
    private View btnConnectErrorView;
    private View tvManualConnectView;
    private View tvManualConnect2View;

    public WifiConnectSpecificDeviceFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
        target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device_nickname, "field 'tvDevice'", TextView.class);
        // Found as a plain View, so one lookup serves both the ListView cast and the item
        // listener.
        View otherDeviceWifiList = Utils.findRequiredView(source, R.id.otherDeviceWifiList, "field 'wifiListView' and method 'onItemClick'");
        target.wifiListView = Utils.castView(otherDeviceWifiList, R.id.otherDeviceWifiList, "field 'wifiListView'", ListView.class);
        otherDeviceWifiListView = otherDeviceWifiList;
        ((AdapterView<?>) otherDeviceWifiList).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        View btnNoOtherDevice = Utils.findRequiredView(source, R.id.btn_no_other_device, "field 'btnNoOtherDevice' and method 'onCancelIvClick'");
        target.btnNoOtherDevice = Utils.castView(btnNoOtherDevice, R.id.btn_no_other_device, "field 'btnNoOtherDevice'", Button.class);
        btnNoOtherDeviceView = btnNoOtherDevice;
        // Debounced; it shares onCancelIvClick with btn_connect_error, so both buttons run the
        // same handler.
        btnNoOtherDevice.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelIvClick();
            }
        });
        // Typed only as ViewGroup, so any container under this id passes the cast.
        target.contaienrHasOtherDevice = Utils.findRequiredViewAsType(source, R.id.container_has_other_device, "field 'contaienrHasOtherDevice'", ViewGroup.class);
        target.tvSearchFail = Utils.findRequiredViewAsType(source, R.id.tv_search_fail, "field 'tvSearchFail'", TextView.class);
        target.tvErrorTitle = Utils.findRequiredViewAsType(source, R.id.tv_error_tip_title, "field 'tvErrorTitle'", TextView.class);
        target.tvErrorDescri = Utils.findRequiredViewAsType(source, R.id.tv_error_descirption, "field 'tvErrorDescri'", TextView.class);
        View btnErrorClose = Utils.findRequiredView(source, R.id.btn_connect_error, "field 'btnErrorClose' and method 'onCancelIvClick'");
        target.btnErrorClose = Utils.castView(btnErrorClose, R.id.btn_connect_error, "field 'btnErrorClose'", Button.class);
        // The private field is named after the id btn_connect_error rather than after the fragment
        // field btnErrorClose.
        btnConnectErrorView = btnErrorClose;
        btnErrorClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelIvClick();
            }
        });
        target.tvBindProgress = Utils.findRequiredViewAsType(source, R.id.tv_connect_progress, "field 'tvBindProgress'", TextView.class);
        target.rlCpBindProgress = Utils.findRequiredViewAsType(source, R.id.rlCpBindProgress, "field 'rlCpBindProgress'", RelativeLayout.class);
        target.cpBindProgress = Utils.findRequiredViewAsType(source, R.id.cpBindProgress, "field 'cpBindProgress'", BindCircleProgress.class);
        View tvManualConnect = Utils.findRequiredView(source, R.id.tv_manual_connect, "method 'manualConnect'");
        tvManualConnectView = tvManualConnect;
        tvManualConnect.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.manualConnect(clickedView);
            }
        });
        // A second entry point to manualConnect; only the clickedView argument distinguishes it
        // from tv_manual_connect.
        View tvManualConnect2 = Utils.findRequiredView(source, R.id.tv_manual_connect2, "method 'manualConnect'");
        tvManualConnect2View = tvManualConnect2;
        tvManualConnect2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.manualConnect(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws here, because target is set to null at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewFlipper = null;
        target.tvDevice = null;
        target.wifiListView = null;
        target.btnNoOtherDevice = null;
        target.contaienrHasOtherDevice = null;
        target.tvSearchFail = null;
        target.tvErrorTitle = null;
        target.tvErrorDescri = null;
        target.btnErrorClose = null;
        target.tvBindProgress = null;
        target.rlCpBindProgress = null;
        target.cpBindProgress = null;

        ((AdapterView<?>) otherDeviceWifiListView).setOnItemClickListener(null);
        otherDeviceWifiListView = null;
        btnNoOtherDeviceView.setOnClickListener(null);
        btnNoOtherDeviceView = null;
        btnConnectErrorView.setOnClickListener(null);
        btnConnectErrorView = null;
        tvManualConnectView.setOnClickListener(null);
        tvManualConnectView = null;
        tvManualConnect2View.setOnClickListener(null);
        tvManualConnect2View = null;

        this.target = null;
    }
}
