/*
 * Uses ButterKnife to connect the progress, flipper, list, error and device views of a
 * WifiConnectFirstFragment, and forwards three kinds of input. List item clicks go to onItemClick,
 * the error button goes to onCancelIvClick, and the manual-connect text goes to manualConnect. The
 * constructor must run before unbind, and unbind may run only once. Three private view fields keep
 * each view that carries a listener. This lets unbind remove the listeners even for views whose
 * target field is cleared first, or which have no target field at all.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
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

public class WifiConnectFirstFragment_ViewBinding<T extends WifiConnectFirstFragment> implements Unbinder {
    protected T target;

    /**
     * Holds the list as a plain View; unbind casts it back to AdapterView to clear the item
     * listener.
     */
    private View wifiListView;
    private View btnErrorCloseView;
    private View tvManualConnectView;

    public WifiConnectFirstFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.rlCpBindProgress = Utils.findRequiredViewAsType(source, R.id.rlCpBindProgress, "field 'rlCpBindProgress'", RelativeLayout.class);
        target.cpBindProgress = Utils.findRequiredViewAsType(source, R.id.cpBindProgress, "field 'cpBindProgress'", BindCircleProgress.class);
        target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
        // The layout id wifiList fills the fragment field wifiListView; the description string
        // carries that field name into any error message.
        View wifiList = Utils.findRequiredView(source, R.id.wifiList, "field 'wifiListView' and method 'onItemClick'");
        target.wifiListView = Utils.castView(wifiList, R.id.wifiList, "field 'wifiListView'", ListView.class);
        wifiListView = wifiList;
        ((AdapterView<?>) wifiList).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        target.tvErrorTitle = Utils.findRequiredViewAsType(source, R.id.tv_error_tip_title, "field 'tvErrorTitle'", TextView.class);
        target.tvErrorDescri = Utils.findRequiredViewAsType(source, R.id.tv_error_descirption, "field 'tvErrorDescri'", TextView.class);
        View btnErrorClose = Utils.findRequiredView(source, R.id.btn_connect_error, "field 'btnErrorClose' and method 'onCancelIvClick'");
        target.btnErrorClose = Utils.castView(btnErrorClose, R.id.btn_connect_error, "field 'btnErrorClose'", Button.class);
        btnErrorCloseView = btnErrorClose;
        btnErrorClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelIvClick();
            }
        });
        target.tvBindProgress = Utils.findRequiredViewAsType(source, R.id.tv_connect_progress, "field 'tvBindProgress'", TextView.class);
        target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device_nickname, "field 'tvDevice'", TextView.class);
        // This view has no fragment field, only a handler, so tvManualConnectView is the sole
        // reference to it.
        View tvManualConnect = Utils.findRequiredView(source, R.id.tv_manual_connect, "method 'manualConnect'");
        tvManualConnectView = tvManualConnect;
        tvManualConnect.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The tapped view is passed along, unlike the other click handlers in this class.
                target.manualConnect(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rlCpBindProgress = null;
        target.cpBindProgress = null;
        target.viewFlipper = null;
        target.wifiListView = null;
        target.tvErrorTitle = null;
        target.tvErrorDescri = null;
        target.btnErrorClose = null;
        target.tvBindProgress = null;
        target.tvDevice = null;

        ((AdapterView<?>) wifiListView).setOnItemClickListener(null);
        wifiListView = null;
        btnErrorCloseView.setOnClickListener(null);
        btnErrorCloseView = null;
        tvManualConnectView.setOnClickListener(null);
        tvManualConnectView = null;

        this.target = null;
    }
}
