/*
 * Drives the camera screen: a device list while no camera session runs, and a tab pager once a
 * device connects, where each tab switch asks the presenter to put the camera into movie mode
 * ("1") or playback mode ("2"). Input arrives from the event bus (registered in onCreate,
 * unregistered in onDestroy), from the list adapter, and from the host through setDeviceSn,
 * onConnectDevice and onChangeDevice. The isStreamOpened and isCreated flags decide whether
 * connect handling runs at once or waits for onViewCreated. Camera session and mode state is
 * shared through the CameraStateUtil singleton, and mode requests report back through
 * changeModeSucess or changeModeFail. Disconnect, unbind and destroy paths close the stream, drop
 * the camera Wi-Fi after a delay and stop status notifications.
 */
package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.ConnectCameraActivity;
import com.syvolin.car.camera.activity.EDogDataActivity;
import com.syvolin.car.camera.activity.FirmwareDownloadActivity;
import com.syvolin.car.camera.adapter.CameraFragmentPagerAdapter;
import com.syvolin.car.camera.adapter.CardFragmentAdapter;
import com.syvolin.car.camera.base.BaseAlbumFragment;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.DeviceConnectEvent;
import com.syvolin.car.camera.event.HideToolbarEvent;
import com.syvolin.car.camera.event.MainTabChangeEvent;
import com.syvolin.car.camera.event.OnFirmwareDownloadedFinishedEvent;
import com.syvolin.car.camera.event.SetToobarEvent;
import com.syvolin.car.camera.event.UnbindDevcieEvent;
import com.syvolin.car.camera.event.WifiConnectedEvent;
import com.syvolin.car.camera.event.WifiDisconnectedEvent;
import com.syvolin.car.camera.itf.CameraCallBack;
import com.syvolin.car.camera.itf.ICameraFragment;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.model.ToolbarConfig;
import com.syvolin.car.camera.mvp.constract.FraCameraConstract;
import com.syvolin.car.camera.mvp.presenter.FraCameraPresenter;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.service.GPSProviderService;
import com.syvolin.car.camera.service.UploadStatService;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.mvp.MvpFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.CameraDismissDialogManager;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;
import com.syvolin.snssdk.widget.GridItemDecoration;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements many listener interfaces so that the pager, the device list adapter, the album page
 * and the host activity can all call back into this one fragment, which keeps the tab and mode
 * state in a single place.
 */
public class CameraFragment extends MvpFragment<FraCameraConstract.Presenter> implements FraCameraConstract.View, ViewPager.OnPageChangeListener, IBackListener, ICameraFragment, BaseAlbumFragment.AlbumFragmentListener, CameraCallBack, CardFragmentAdapter.DeviceConnectListener {
    private final String TAG = "MainCardFragment";
    @BindView(R.id.rl_square_tab_layout)
    RelativeLayout rlSquareTabLayout;
    @BindView(R.id.tlSquare)
    TabLayout mTabLayout;
    @BindView(R.id.vpSquare)
    CustomViewPager mViewPager;
    @BindView(R.id.rl_wait_connect)
    RelativeLayout llWaitConnect;
    @BindView(R.id.container_connected)
    RelativeLayout containerConnected;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.rv_camera_devices)
    RecyclerView mRecyclerView;
    LinearLayoutManager mLineLayoutManager;
    /**
     * Local device list fed to the adapter; it must be non-null, because its size is logged right
     * after it is fetched.
     */
    private List<CameraDevice> cameraDevices;
    private CameraDevice mCameraDevice;
    /**
     * Serial of the device this screen serves. It is set by setDeviceSn or restored from saved
     * state, used to look up mCameraDevice, and compared against unbind events; it must be
     * non-null when an unbind event carrying a device arrives, since equals is called on it.
     */
    private String deviceSn;
    CardFragmentAdapter adapter;
    /**
     * Set true by onConnectDevice and by a successful movie-mode change; set false on camera Wi-Fi
     * loss and on a successful playback-mode change. onResume and onViewCreated read it to decide
     * whether to restore the mode or run connect handling.
     */
    private boolean isStreamOpened = false;
    AlbumFragment albumFragment;
    /**
     * Camera status codes compared against CmdResult.status. Of these, only CAMERA_REBACK_CODE_25
     * and CAMERA_REBACK_CODE_254 are checked in this class, both in changeModeSucess.
     */
    public static final int CAMERA_REBACK_CODE_25 = -25;
    public static final int CAMERA_NO_SD_CODE_23 = -23;
    public static final int CAMERA_NO_SD_CODE_13 = -13;
    public static final int CAMERA_REBACK_CODE_254 = -254;
    public static final int CAMERA_REBACK_CODE_0 = 0;
    public static final int CAMERA_OTHER_CONNECTED = -240;

    private CameraFragmentPagerAdapter mPagerAdapter;
    /**
     * Both are written only in onPageSelected; lastTabPos lets the C1Z branch detect when the user
     * is leaving tab 2.
     */
    private int curTabPos;
    private int lastTabPos;
    /**
     * Start of a connect attempt, in epoch milliseconds. It is set by onDeviceSelect or
     * DeviceConnectEvent and read by deviceConnect to report the elapsed seconds.
     */
    private long startTimestamp;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the view exists, so bus handlers that touch bound views
        // (such as onWifiDisConnectedEvent) depend on the view having been created by the time
        // their events are posted.
        BusUtil.register(this);
    }

    @Override
    protected FraCameraConstract.Presenter createPresenter() {
        return new FraCameraPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_card, null);
        ButterKnife.bind(this, view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llContainer.getLayoutParams();
        // Pushes the content below the status bar and toolbar. The params object is edited in
        // place before the first layout pass; onViewCreated does the same for the tab bar.
        params.topMargin = ScreenUtil.getMarginStatusAndToolbar(getContext());
        cameraDevices = CameraDeviceManager.getInstance().getLocalDeviceList();
        L.d(TAG + ",cameraDevices=" + cameraDevices.size());
        adapter = new CardFragmentAdapter();
        mLineLayoutManager = new LinearLayoutManager(getContext());
        mLineLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLineLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        GridItemDecoration decoration = new GridItemDecoration(getContext(), false);
        decoration.setDecorationColor(Color.parseColor("#ECEDED"));
        decoration.setDecorationSize(getResources().getDimensionPixelSize(R.dimen.length_4));
        if (adapter != null) {
            adapter.setCameraDeviceList(cameraDevices);
            adapter.setDeviceListener(this);
        }
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // A restored serial overrides whatever setDeviceSn supplied before recreation, so the
            // screen keeps serving the same device.
            deviceSn = savedInstanceState.getString("deviceSn");
            L.d(this + " onViewCreated savedInstanceState!=null deviceSn=" + deviceSn);
        }
        L.d(TAG + ",onViewCreated ");
        // The lookup can return null for an unknown or null serial. That value goes to
        // checkFirmwareVersion unchanged, and innerOnDeviceConnect null-checks it before using it.
        mCameraDevice = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        mvpPresenter.checkFirmwareVersion(mCameraDevice);
        Intent intent = new Intent(getContext(), UploadStatService.class);
        getContext().startService(intent);
        // Without a running session the waiting panel replaces the connected container; with a
        // session, the layout's own visibility is left as it is.
        if (!CameraStateUtil.getInstance().isSessionStart) {
            llWaitConnect.setVisibility(View.VISIBLE);
            containerConnected.setVisibility(View.GONE);
        }
        mPagerAdapter = new CameraFragmentPagerAdapter(getChildFragmentManager(), getActivity());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setDisableScroll(false);//滑动不被禁止
        mViewPager.addOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one alive, so with positions 0 to 2
        // the album page at position 1 is never destroyed by swiping.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);
        // Each tab gets the adapter's custom view, and the view's parent is tagged with its index
        // so mCameraTabOnClickListener can tell which tab was tapped.
        for (int index = 0; index < mTabLayout.getTabCount(); index++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(index);
            if (tab != null) {
                tab.setCustomView(mPagerAdapter.getTabView(index));
                if (tab.getCustomView() != null) {
                    View tabView = (View) tab.getCustomView().getParent();
                    tabView.setTag(index);
                    tabView.setOnClickListener(mCameraTabOnClickListener);
                }
            }
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlSquareTabLayout.getLayoutParams();
        params.topMargin = ScreenUtil.getMarginStatusAndToolbar(getContext());
        L.d(this + " oncreate isStreamOpened=" + isStreamOpened);
        // Marks the view as ready so later onConnectDevice calls can run innerOnDeviceConnect
        // immediately instead of deferring it.
        isCreated = true;
        // If the host reported a connection before the view existed, the connect handling that was
        // deferred then runs now; otherwise the toolbar shows the device-selection title.
        if (isStreamOpened) {
            L.d("rtsp CameraFragment onViewCreated");
            innerOnDeviceConnect();
        } else {
            setToobar();
        }
    }

    /**
     * Toolbar changes go through the bus as a SetToobarEvent, so the host applies the config
     * rather than this fragment.
     */
    private void setToobar() {
        L.d(TAG + "setToobar");
        ToolbarConfig config = new ToolbarConfig(getString(R.string.camera_select), false, R.color.primary, 0, false,
                true, false);
        BusUtil.postEvent(new SetToobarEvent(config));
    }

    private void setToobarDisconnect() {
        L.d(TAG + "setToobarDisconnect");
        ToolbarConfig config = new ToolbarConfig(getString(R.string.camera_select), false, R.color.primary, 0, false,
                true, false);
        BusUtil.postEvent(new SetToobarEvent(config));
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d(TAG + ",onResume=== isStreamOpened=" + isStreamOpened + ",mTabLayout.getSelectedTabPosition()=" + mTabLayout.getSelectedTabPosition());
        // Re-asserts the camera mode for the selected tab after returning to the screen, but only
        // while on camera Wi-Fi with the stream open. Tab 0 needs movie mode and tab 1 needs
        // playback; other tabs are not re-asserted here.
        if (WifiHelper.getInstance().isCameraWifiConnected(getActivity()) && isStreamOpened) {
            if (mTabLayout.getSelectedTabPosition() == 0) {
                if (!CameraStateUtil.getInstance().isMovieMode())
                    changeToMovieMode();
            } else if (mTabLayout.getSelectedTabPosition() == 1) {
                if (!CameraStateUtil.getInstance().isPlaybackMode())
                    changeToPlaybackMode();
            }
        }
    }

    @Subscribe
    public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent wifiDisconnectedEvent) {
        L.e(TAG + " onWifiDisConnectedEvent  ");
        // Flags and shared state are cleared first, so callbacks that arrive later see a
        // disconnected camera; then the UI falls back to the waiting panel and all open dialogs
        // are dismissed.
        isStreamOpened = false;
        CameraStateUtil.getInstance().resetState();
        getHelper().dismissLoading();
        doStopStatusNotify();
        getHelper().dismissYiClipWaitingCover();
        containerConnected.setVisibility(View.GONE);
        llWaitConnect.setVisibility(View.VISIBLE);
        setToobarDisconnect();
        if (mViewPager.getCurrentItem() != 0 && getHelper().isLoadingShowing()) {
            getHelper().dismissLoading();
        }
        CameraDismissDialogManager.dismissAllDialog();
    }

    @Subscribe
    public void onHideTitleEvent(HideToolbarEvent event) {
        if (event.isHide) {
            rlSquareTabLayout.setVisibility(View.GONE);
        } else {
            rlSquareTabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onUnbindDevcieEvent(UnbindDevcieEvent event) {
        if (event.unbindDevice != null) {
            L.d(TAG + "  onUnbindDevcieEvent unbindDevice.deviceSn:" + event.unbindDevice.realmGet$deviceSn());
            // Only an unbind of this screen's own device tears down the session, closes the stream
            // and stops notifications; unbinding any other device is ignored.
            if (deviceSn.equals(event.unbindDevice.realmGet$deviceSn())) {
                CameraStateUtil.getInstance().resetState(true);
                closeStream();
                doStopStatusNotify();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        L.d(TAG + " onSaveInstanceState deviceSn=" + deviceSn);
        // Saved so that onViewCreated can restore the serial after the fragment is recreated.
        outState.putString("deviceSn", deviceSn);
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getDeviceSn() {
        return deviceSn;
    }

    @Override
    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
        L.d(TAG + ",setDeviceSn deviceSn=" + deviceSn);
    }

    @Override
    public void onConnectDevice() {
        L.d(TAG + ",onConnectDevice isCreated=" + isCreated);
        // The flag is set even when the view does not exist yet; onViewCreated reads it and
        // performs the connect handling then.
        isStreamOpened = true;
        if (isCreated) {
            L.d("rtsp CameraFragment onConnectDevice");
            innerOnDeviceConnect();
        }
    }

    @Override
    public void hideNewFirmwareTip() {
        if (getView() != null) {
            getView().findViewById(R.id.tvNewFirmwareTip).setVisibility(View.GONE);
        }
    }

    @Override
    public void onChangeDevice() {
        L.d(TAG + " onChangeDevice  isCreated=" + isCreated);
        // Acts only when the current Wi-Fi belongs to this fragment's device, so switching away
        // from a device that is not connected leaves the camera state alone.
        if (isCreated && isMyDeviceWifiConnect()) {
            CameraStateUtil.getInstance().resetState(true);
            closeStream();
            doStopStatusNotify();
        }
    }

    @Override
    public void onDeviceSelect(CameraDevice device) {
        L.d(TAG + ",onDeviceSelect device.wifiSsid=" + device.realmGet$wifiSsid() + ",wifiPsw=" + device.realmGet$wifiPsw() + ",devicesn=" + device.realmGet$deviceSn());
        // Starts the timer that deviceConnect later turns into the connect-duration statistic.
        startTimestamp = (new Date()).getTime();
        ConnectCameraActivity.startConnect(false,
                getActivity(), device, device.realmGet$deviceSn());
        getActivity().overridePendingTransition(R.anim.activity_open_bootom, R.anim.fake_anim);

    }

    /**
     * 页面切换
     *
     * @param curTabPos
     */
    @Override
    public void onPageSelected(int curTabPos) {
        L.d(TAG + "  onPageSelected position:" + curTabPos + "    CameraStateUtil.getInstance().currentCameraMode:" + CameraStateUtil.getInstance().currentCameraMode);
        // The old position must be saved before it is overwritten, because the C1Z branch below
        // compares against it.
        lastTabPos = this.curTabPos;
        this.curTabPos = curTabPos;
        // Album image loading resumes only on tab 1 and pauses on every other tab; the album is
        // always taken from pager position 1.
        if (curTabPos == 2) {
            albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
            if (albumFragment != null)
                albumFragment.pauseAlbumGlide();
        } else if (curTabPos == 1) {
            albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
            if (albumFragment != null)
                albumFragment.resumeAlbumGlide();
        } else {
            albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
            if (albumFragment != null)
                albumFragment.pauseAlbumGlide();
        }
        // Without a session, no mode commands are sent and only the album loading state changes.
        if (!CameraStateUtil.getInstance().isSessionStart) return;
        // On C1Z cameras, entering or leaving tab 2 goes through changeSetting with this fragment
        // as the callback, and callBack later finishes the switch. For example, 0→2 calls
        // changeSetting(true), 2→1 calls changeSetting(false), and 0→1 goes straight to
        // changeMode.
        if (CameraStateUtil.getInstance().isC1Z()) {
            if (curTabPos == 2) {
                mvpPresenter.changeSetting(true, this);
            } else if (lastTabPos == 2) {
                mvpPresenter.changeSetting(false, this);
            } else {
                changeMode();
            }
        } else {
            changeMode();
        }
    }

    /**
     * Announces the new tab on the bus, then requests a mode only when the camera is not already
     * in it, which avoids a loading indicator and a redundant command.
     */
    private void changeMode() {
        L.d("rtsp CameraFragment changeMode postEvent curTabPos=" + curTabPos);
        BusUtil.postEvent(new MainTabChangeEvent(curTabPos));
        // QZ cameras use playback mode for tab 2 as well, while others use movie mode there. For
        // tab 2, a QZ camera is sent "2" and any other camera is sent "1".
        if (CameraStateUtil.getInstance().isQz()) {
            changeModeQZ();
        } else if (curTabPos == 1) {
            if (!CameraStateUtil.getInstance().isPlaybackMode()) {
                changeToPlaybackMode();
            }
        } else {
            if (!CameraStateUtil.getInstance().isMovieMode()) {
                changeToMovieMode();
            }
        }
    }

    private void changeModeQZ() {
        if (curTabPos == 1) {
            if (!CameraStateUtil.getInstance().isPlaybackMode())
                changeToPlaybackMode();
        } else if (curTabPos == 2) {
            if (!CameraStateUtil.getInstance().isPlaybackMode())
                changeToPlaybackMode();
        } else {
            if (!CameraStateUtil.getInstance().isMovieMode())
                changeToMovieMode();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The loading indicator stays up until the presenter answers; changeModeFail and the
     * recording-error path dismiss it.
     */
    private void changeToPlaybackMode() {
        L.d(TAG + ",changeToPlaybackMode");
        getHelper().showLoading(getActivity());
        mvpPresenter.changeMode("2");
    }

    @Override
    public void setVPDisableScroll(boolean isDisableScroll) {
        mViewPager.setDisableScroll(isDisableScroll);
    }

    /**
     * Runs after changeSetting completes on C1Z cameras. Unlike changeMode it has no QZ branch, so
     * every tab except 1 ends in movie mode.
     */
    @Override
    public void callBack() {
        L.d(TAG + "rtsp CameraFragment callBack curTabPos=" + curTabPos);
        BusUtil.postEvent(new MainTabChangeEvent(curTabPos));
        if (curTabPos == 1) {
            if (!CameraStateUtil.getInstance().isPlaybackMode())
                changeToPlaybackMode();
        } else {
            if (!CameraStateUtil.getInstance().isMovieMode())
                changeToMovieMode();
        }
    }

    @Override
    public void changeModeSucess(String mode, CmdResult cmdResult) {
        L.d(TAG + "  changeModeSucess cmdResult.status:" + cmdResult.status);
        // These statuses mean the camera refused the switch and reports that it is recording. The
        // tab matching the cached mode is re-selected ("1"→0, "2"→1, anything else→2), which fires
        // onPageSelected again for that tab; currentCameraMode must be non-null here.
        if (cmdResult.status == CAMERA_REBACK_CODE_25 || cmdResult.status == CAMERA_REBACK_CODE_254) {
            getHelper().dismissLoading();
            getHelper().showMessage(R.string.in_recording);
            if (CameraStateUtil.getInstance().currentCameraMode.equals("1"))
                selectTab(0);
            else if (CameraStateUtil.getInstance().currentCameraMode.equals("2"))
                selectTab(1);
            else selectTab(2);
            return;
        }
        // On success the cached mode and the stream flag follow the new mode: playback marks the
        // stream closed, and movie mode reopens it and dismisses the loading indicator.
        if ("2".equals(mode)) {
            L.d(TAG + "rtsp send  MainTabChangeEvent.TAB_ALBUM_MODE_CHANGED");
            BusUtil.postEvent(new MainTabChangeEvent(MainTabChangeEvent.TAB_ALBUM_MODE_CHANGED));
            CameraStateUtil.getInstance().currentCameraMode = "2";
            isStreamOpened = false;
        } else {
            L.d(TAG + "rtsp send  MainTabChangeEvent.TAB_CAMERA_MODE_CHANGED");
            BusUtil.postEvent(new MainTabChangeEvent(MainTabChangeEvent.TAB_CAMERA_MODE_CHANGED));
            CameraStateUtil.getInstance().currentCameraMode = "1";
            isStreamOpened = true;
            getHelper().dismissLoading();
        }
    }

    @Override
    public void changeModeFail(String mode) {
        L.d(TAG + "  changeModeFail");
        getHelper().dismissLoading();
        closeStream();
    }

    //在线升级提示
    @Override
    public void showNewFirmwareTip(FirmwareInfo tip) {
        L.d("find new version:" + tip.firmwareCode);
        // Assumes the view exists, unlike hideNewFirmwareTip, which checks for it.
        TextView tipView = getView().findViewById(R.id.tvNewFirmwareTip);
        tipView.setText(getString(R.string.firmware_new_tip, tip.firmwareCode));
        tipView.setVisibility(View.VISIBLE);
        // Tapping the tip opens the firmware download screen; the tip is hidden again when
        // OnFirmwareDownloadedFinishedEvent arrives.
        tipView.setOnClickListener(v -> startActivity(new Intent(getActivity(), FirmwareDownloadActivity.class)));
    }

    @Subscribe
    public void onFirmwareDownloadFinishedEvent(OnFirmwareDownloadedFinishedEvent event) {
        hideNewFirmwareTip();
    }

    @Override
    public boolean canGoBack() {
        // Back navigation is delegated to the current pager page; this fragment consumes back only
        // when that page can go back.
        return mPagerAdapter != null && mPagerAdapter.canGoBack(mViewPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        if (mPagerAdapter != null && mPagerAdapter.canGoBack(mViewPager.getCurrentItem())) {
            mPagerAdapter.goBack(mViewPager.getCurrentItem());
        }
    }

    @Override
    public boolean isActive() {
        return !isDetached();
    }

    /**
     * Tab taps are ignored while recording or while the pager has no fragments. Tab 1 resumes
     * album loading and tab 2 pauses it. Tab 0 is refused with a message while isYiCliping is set;
     * otherwise it is selected and album loading pauses.
     */
    private View.OnClickListener mCameraTabOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (CameraStateUtil.getInstance().isRecording)
                return;
            if (mPagerAdapter.getFragmentSize() == 0)
                return;
            // The index comes from the tag set on the tab's parent view in onViewCreated.
            int pos = (int) v.getTag();
            L.d(TAG + ",mCameraTabOnClickListener pos=" + pos);
            switch (pos) {
                case 1:
                    selectTab(pos);
                    albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
                    albumFragment.resumeAlbumGlide();
                    break;
                case 2:
                    selectTab(pos);
                    albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
                    albumFragment.pauseAlbumGlide();
                    break;
                case 0:
                    if (CameraStateUtil.getInstance().isSessionStart && pos == 1
                            && CameraStateUtil.getInstance().isInAlBumLoadingState) {
                        getHelper().showMessage(R.string.in_album_loading);
                        return;
                    }
                    if (CameraStateUtil.getInstance().isYiCliping) {
                        getHelper().showMessage(R.string.in_recording);
                        return;
                    }

                    selectTab(pos);
                    albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
                    albumFragment.pauseAlbumGlide();
                    break;

            }
        }
    };

    /**
     * Moves the UI into the connected state: it starts the GPS status service, makes sure the
     * camera's mode matches tab 0, fetches the edog version for C1Z China builds, and finally
     * swaps the waiting panel for the connected container.
     */
    private void innerOnDeviceConnect() {
        doStartStatusNotify();
        L.d(TAG + "rtsp CameraFragment innerOnDeviceConnect");
        // On tab 0 with movie mode already active, no changeModeSucess will follow, so
        // TAB_CAMERA_MODE_CHANGED is posted here directly. On any other tab, selecting tab 0
        // fires onPageSelected, which performs the mode switch.
        if (mTabLayout.getSelectedTabPosition() == 0) {
            if (!CameraStateUtil.getInstance().isMovieMode())
                changeToMovieMode();
            else {
                L.d(TAG + "rtsp CameraFragment innerOnDeviceConnect postEvent MainTabChangeEvent");
                BusUtil.postEvent(new MainTabChangeEvent(MainTabChangeEvent.TAB_CAMERA_MODE_CHANGED));
            }
        } else {
            TabLayout.Tab tab = mTabLayout.getTabAt(0);
            if (tab != null) tab.select();
        }
        if (mCameraDevice != null && mCameraDevice.isC1Z() && AppUtil.isChinaApp()) { //C1Z国内版：获取并保存edog版本
            // The version is fetched on an io thread and saved trimmed on the main thread. The
            // subscription is registered with the helper under this fragment, and errors are only
            // printed.
            final Subscription subscription = CameraSourceDataUtil.getSourceData().getEdogVersion()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result != null) {
                            if (AppUtil.isChinaApp()) {
                                PreferenceUtil.getInstance().putString(EDogDataActivity.KEY_CURRENT_EDOG_VERSION, result.str.trim());
                            }
                        }
                    }, Throwable::printStackTrace);
            CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
        }
        L.d(TAG + " innerOnDeviceConnect BusUtil.postEvent(new ChangeMainTabColo");
        llWaitConnect.setVisibility(View.GONE);
        containerConnected.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the GPS provider service with its start command; UIUtils.doStopStatusNotify is the
     * matching stop path.
     */
    private void doStartStatusNotify() {
        L.d(TAG + " doStartStatusNotify  start GPS");
        Intent intent = new Intent(getActivity(), GPSProviderService.class);
        intent.putExtra("cmd", GPSProviderService.CMD_START_GPS);
        getActivity().startService(intent);
    }

    private void changeToMovieMode() {
        getHelper().showLoading(getActivity());
        mvpPresenter.changeMode("1");
    }

    /**
     * Returns false when the serial matches no known device; otherwise it checks whether the
     * current Wi-Fi is that device's camera network.
     */
    private boolean isMyDeviceWifiConnect() {
        CameraDevice device = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        if (device == null) {
            return false;
        }
        return WifiHelper.getInstance().isSpecificCameraWifi(UIUtils.getContext(), device);
    }

    /**
     * Same check as isMyDeviceWifiConnect, but the device is looked up by MAC address instead of
     * serial.
     */
    private boolean isMyDeviceWifiConnectMac(String mac) {
        CameraDevice device = CameraDeviceManager.getInstance().findDeviceByDeviceMac(mac);
        if (device == null) {
            return false;
        }
        return WifiHelper.getInstance().isSpecificCameraWifi(UIUtils.getContext(), device);
    }


    /**
     * The close command is sent only during a session. The Wi-Fi disconnect always follows 500 ms
     * later on an io thread, so the close command is issued before the network drops.
     */
    private void closeStream() {
        L.d(TAG + ",closeStream CameraStateUtil.getInstance().isSessionStart=" + CameraStateUtil.getInstance().isSessionStart);
        if (CameraStateUtil.getInstance().isSessionStart)
            mvpPresenter.closeCameraStream();
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(timestamp -> {
            WifiHelper.getInstance().disconnectCameraWifi();
        }, Throwable::printStackTrace);
    }

    private void doStopStatusNotify() {
        L.d(TAG + " doStopStatusNotify");
        UIUtils.doStopStatusNotify();
    }

    @Override
    public void onDestroy() {
        // Unregisters before teardown so no bus event reaches a fragment that is being destroyed.
        BusUtil.unregister(this);
        super.onDestroy();
        L.d(TAG + "  onDestroy  isSessionStart:" + CameraStateUtil.getInstance().isSessionStart + "  if false,will do disconnect camera work");
        // An active session is left running. Without one, the camera stream is closed if still on
        // camera Wi-Fi, and status notifications are stopped either way.
        if (!CameraStateUtil.getInstance().isSessionStart) {
            if (WifiHelper.getInstance().isCameraWifiConnected(getContext())) {
                closeStream();
            }
            doStopStatusNotify();
        }
    }

    @Subscribe
    public void onWifiConnected(WifiConnectedEvent event) {
        L.d(TAG + " onWifiConnected");
        // Records a successful connection, then refreshes the list so the rows reflect the new
        // Wi-Fi state.
        deviceConnect();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onWifiDisconnected(WifiDisconnectedEvent event) {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Selecting a tab that is not the current one fires onPageSelected. The screen is kept on only
     * for tab 0 and allowed to sleep on every other tab.
     */
    private void selectTab(int pos) {
        L.d(TAG + "  selectTab pos:" + pos);
        TabLayout.Tab tab = mTabLayout.getTabAt(pos);
        if (tab != null) {
            tab.select();
        }
        if (pos == 0) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Subscribe
    public void onDeviceConnectEvent(DeviceConnectEvent event) {
        startTimestamp = (new Date()).getTime();
        L.d(TAG + " onDeviceConnectEvent");
    }

    private void deviceConnect() {
        HashMap stat = new HashMap<>();
        // Duration in whole seconds by integer division; for example, a start 12,500 ms earlier
        // reports "12".
        stat.put("duration", "" + ((new Date()).getTime() - startTimestamp) / 1000);
        stat.put("result", "success");
        UmengStatistic.onUMengEvent(getContext(), "DeviceConnect_v2", stat);
    }

    /**
     * Also returns true before the views are bound, when llWaitConnect is still null.
     */
    public boolean isShowDeviceSelect() {
        return llWaitConnect == null || llWaitConnect.getVisibility() != View.GONE;
    }
}
