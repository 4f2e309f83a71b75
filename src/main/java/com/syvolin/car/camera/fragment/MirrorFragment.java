/*
 * Shows one car mirror's tiles, each opening MirrorPageActivity for the mirror's serial with a
 * page constant. The host sets the serial through setDeviceSn; until then every tile launches with
 * null. The host's connect and change-device calls need nothing here.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.MirrorPageActivity;
import com.syvolin.car.camera.itf.ICameraFragment;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.ScreenUtil;

/**
 * A car mirror's page on the main screen: tiles for its car condition, last week, month total,
 * last route and its album, each opening its page.
 */
public class MirrorFragment extends BaseFragment implements ICameraFragment {
    FrameLayout flCarCondition;
    LinearLayout llContainer;

    /**
     * Set by the host through ICameraFragment, not from arguments.
     */
    private String deviceSn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mirror, container, false);
        ButterKnife.bind(this, view);
        // Top padding equals ScreenUtil's status-and-toolbar margin, so the tiles start below
        // those bars.
        llContainer.setPadding(0, ScreenUtil.getMarginStatusAndToolbar(getContext()), 0, 0);
        return view;
    }

    void onCarConditionClick() {
        MirrorPageActivity.launch(getActivity(), deviceSn, MirrorPageActivity.PAGE_CAR_CONDITION);
    }

    void onLastWeekClick() {
        MirrorPageActivity.launch(getActivity(), deviceSn, MirrorPageActivity.PAGE_LAST_WEEK);
    }

    void onMounthTotalClick() {
        MirrorPageActivity.launch(getActivity(), deviceSn, MirrorPageActivity.PAGE_MONTH_TOTAL);
    }

    void onLastRouteClick() {
        MirrorPageActivity.launch(getActivity(), deviceSn, MirrorPageActivity.PAGE_LAST_ROUTE);
    }

    void onMirrorAlbumClick() {
        MirrorPageActivity.launch(getActivity(), deviceSn, MirrorPageActivity.PAGE_ALBUM);
    }

    @Override
    public String getDeviceSn() {
        return deviceSn;
    }

    @Override
    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    /**
     * Empty: the page keeps no connection state to update.
     */
    @Override
    public void onConnectDevice() {
    }

    @Override
    public void onChangeDevice() {
    }
}
