/*
 * Shows the locally stored camera devices in a vertical list and, under them, a tabbed pager whose
 * selected page sets the connected camera's mode. Tapping a device opens the connect screen. When
 * the connection completes, onConnectDevice starts the GPS service, moves to tab 0 in movie mode
 * and shows the connected container. Each page change passes through onPageSelected. It pauses or
 * resumes the album page's image loading and, while a camera session runs, asks the presenter for
 * mode "1", mode "2" or a setting change. The presenter's answers land in changeModeSucess or
 * changeModeFail, which update the shared CameraStateUtil mode, the stream flag and the loading
 * dialog.
 */
package com.syvolin.car.camera.fragment;

import android.annotation.SuppressLint;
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

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.ConnectCameraActivity;
import com.syvolin.car.camera.activity.EDogDataActivity;
import com.syvolin.car.camera.adapter.CameraFragmentPagerAdapter;
import com.syvolin.car.camera.adapter.CardFragmentAdapter;
import com.syvolin.car.camera.base.BaseAlbumFragment;
import com.syvolin.car.camera.event.MainTabChangeEvent;
import com.syvolin.car.camera.event.OnFirmwareDownloadedFinishedEvent;
import com.syvolin.car.camera.itf.CameraCallBack;
import com.syvolin.car.camera.itf.ICameraFragment;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FirmwareInfo;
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
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.snssdk.widget.GridItemDecoration;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the presenter's view, the pager's page listener, the back-press handler, the album
 * listener, the setting-change callback and the device list's tap listener, so most of its methods
 * are entry points that other objects call.
 */
public class MainCardFragment extends MvpFragment<FraCameraConstract.Presenter> implements FraCameraConstract.View, ViewPager.OnPageChangeListener, IBackListener , ICameraFragment, BaseAlbumFragment.AlbumFragmentListener, CameraCallBack , CardFragmentAdapter.DeviceConnectListener {

    private final String TAG = "MainCardFragment";
    /**
     * These view fields are filled by MainCardFragment_ViewBinding when onCreateView binds the
     * layout, and cleared on unbind. They cannot be private because the binding class assigns them
     * directly.
     */
    RecyclerView mRecyclerView;
    LinearLayout llContainer;
    CustomViewPager mViewPager;
    TabLayout mTabLayout;

    RelativeLayout rlSquareTabLayout;

    RelativeLayout containerConnected;


    private CameraFragmentPagerAdapter mPagerAdapter;

    /**
     * Updated only in onPageSelected. lastTabPos lets a C1Z camera that leaves tab 2 undo the
     * setting change made on entering it.
     */
    private int curTabPos;
    private int lastTabPos;
    /**
     * Comes from setDeviceSn before the view exists, or from the saved bundle after recreation. It
     * is used to resolve mCameraDevice and to check which Wi-Fi network is joined.
     */
    private String deviceSn;
    private List<CameraDevice> cameraDevices;
    CardFragmentAdapter adapter;

    LinearLayoutManager mLineLayoutManager;

    /**
     * Set true on connect and after a switch to mode "1", false after a switch to mode "2".
     */
    private boolean isStreamOpened = false;


    /**
     * Fetched again from pager position 1 on every tab change, not kept from creation.
     */
    AlbumFragment albumFragment;

    /**
     * Resolved once in onViewCreated. When no stored device matches deviceSn the Edog version read
     * in innerOnDeviceConnect is skipped.
     */
    private CameraDevice mCameraDevice;

    public MainCardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected FraCameraConstract.Presenter createPresenter() {
        // The presenter receives this fragment as its FraCameraConstract.View, the interface
        // through which results such as changeModeSucess and changeModeFail arrive.
        return new FraCameraPresenter(this);
    }

    /**
     * Builds only the device list here. The pager and tabs are set up in onViewCreated, once the
     * bound views exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_camera_card, null);
        // Must run before any view field is touched below, or those fields are still null.
        ButterKnife.bind(this, view);
        // margin top
        // The cast requires llContainer's parent in the layout to be a RelativeLayout. Editing the
        // params in place works because the view has not been laid out yet.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llContainer.getLayoutParams();
        // Pushes the content below the status bar and toolbar.
        params.topMargin = ScreenUtil.getMarginStatusAndToolbar(getContext());

        cameraDevices = CameraDeviceManager.getInstance().getLocalDeviceList();
        // The log calls size(), so the manager must return a non-null list.
        L.d("MainCardFragment,cameraDevices=" + cameraDevices.size());
        adapter = new CardFragmentAdapter();

        mLineLayoutManager = new LinearLayoutManager(getContext());
        mLineLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        mRecyclerView.setLayoutManager(mLineLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        GridItemDecoration gridItemDecoration = new GridItemDecoration(getContext(), false);
        gridItemDecoration.setDecorationColor(Color.parseColor("#ECEDED"));
        gridItemDecoration.setDecorationSize(getResources().getDimensionPixelSize(R.dimen.length_4));

        if (adapter != null) {
            adapter.setCameraDeviceList(cameraDevices);
            // Taps on a device card come back through onDeviceSelect.
            adapter.setDeviceListener(this);
        }

        mRecyclerView.addItemDecoration(gridItemDecoration);
        mRecyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the serial saved in onSaveInstanceState replaces whatever setDeviceSn
        // stored.
        if (savedInstanceState != null) {
            deviceSn = savedInstanceState.getString("deviceSn");
            L.d(this + " onViewCreated savedInstanceState!=null deviceSn=" + deviceSn);
        }
        mCameraDevice = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);


        mvpPresenter.checkFirmwareVersion(mCameraDevice);


        Intent uploadIntent = new Intent(getContext(), UploadStatService.class);
        // Started on every view creation, including after recreation.
        getContext().startService(uploadIntent);


        // Uses the child fragment manager so the pager's pages are nested in this fragment and
        // share its lifecycle.
        mPagerAdapter = new CameraFragmentPagerAdapter(getChildFragmentManager(), getActivity());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setDisableScroll(false);
        mViewPager.addOnPageChangeListener(this);
        // Keeps up to two pages on each side of the shown one alive, so for tabs 0 to 2 every page
        // stays created whichever is selected.
        mViewPager.setOffscreenPageLimit(2);

        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab == null) continue;
            // The click listener goes on the tab's container view, the parent of the custom view.
            // Its tag holds the position that mCameraTabOnClickListener switches on.
            tab.setCustomView(mPagerAdapter.getTabView(i));
            if (tab.getCustomView() != null) {
                View tabView = (View) tab.getCustomView().getParent();
                tabView.setTag(i);
                tabView.setOnClickListener(mCameraTabOnClickListener);
            }
        }
        // onConnectDevice and onChangeDevice do their view work only after this flag is set,
        // because they touch the tab layout and pager.
        isCreated = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        L.d(this + " onSaveInstanceState deviceSn=" + deviceSn);
        // Written under the same key that onViewCreated reads back.
        outState.putString("deviceSn", deviceSn);
        super.onSaveInstanceState(outState);
    }

    /**
     * Tab taps are ignored while the camera is recording or while the pager has no pages.
     * Otherwise the tapped tab is selected and album image loading is paused or resumed to match.
     */
    private View.OnClickListener mCameraTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CameraStateUtil.getInstance().isRecording) {
                return;
            }
            if (mPagerAdapter.getFragmentSize() == 0) {
                return;
            }
            switch ((int) v.getTag()) {
                case 0:
                    if (CameraStateUtil.getInstance().isSessionStart && ((int) v.getTag() == 1 && CameraStateUtil.getInstance().isInAlBumLoadingState)) {
                        getHelper().showMessage(R.string.in_album_loading);
                        return;
                    }
                    // Going to tab 0 is refused with the in_recording message while isYiCliping is
                    // set.
                    if (CameraStateUtil.getInstance().isYiCliping) {
                        getHelper().showMessage(R.string.in_recording);
                        return;
                    }

                    selectTab((int) v.getTag());
                    // Assumes position 1 of the pager holds an AlbumFragment. Its image loading
                    // pauses whenever another tab is shown.
                    albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
                    albumFragment.pauseAlbumGlide();

                    break;
                case 1:

                    selectTab((int) v.getTag());
                    albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
                    // Only tab 1 shows the album, so only here is loading resumed.
                    albumFragment.resumeAlbumGlide();

                    break;
                case 2:
                    selectTab((int) v.getTag());
                    albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
                    albumFragment.pauseAlbumGlide();

                    break;
            }
        }
    };

    @Override
    public String getDeviceSn() {
        return deviceSn;
    }

    @Override
    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
        L.d("MainCardFragment,setDeviceSn deviceSn=" + this.deviceSn);

    }

    @Override
    public void onConnectDevice() {
        L.d("MainCardFragment,onConnectDevice isCreated=" + isCreated);
        // The stream flag is set even before the view exists. The tab and mode work waits for
        // isCreated.
        isStreamOpened = true;
        if (isCreated) {
            L.d("rtsp CameraFragment onConnectDevice");
            innerOnDeviceConnect();
        }
    }

    @Override
    public void onChangeDevice() {
        L.d("MainCardFragment onChangeDevice  isCreated=" + isCreated);
        if (isCreated) {
            // Resets state, closes the stream and stops status notification only when the phone is
            // on this fragment's own camera Wi-Fi. Otherwise nothing happens.
            if (isMyDeviceWifiConnect()) {
                CameraStateUtil.getInstance().resetState(true);
                closeStream();
                doStopStatusNotify();
            }
        }
    }

    @Override
    public void onDeviceSelect(CameraDevice device) {
        L.d("MainCardFragment,onDeviceSelect device.wifiSsid=" + device.realmGet$wifiSsid() + ",wifiPsw" + device.realmGet$wifiPsw());
        // Opens the connect screen for the tapped device. The transition override must follow the
        // start call to apply to it.
        ConnectCameraActivity.startConnect(false, getActivity(), device, device.realmGet$deviceSn());

        getActivity().overridePendingTransition(R.anim.activity_open_bootom, R.anim.fake_anim);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Example on a C1Z camera with a session running: moving 0→2 calls changeSetting(true), moving
     * 2→0 gives lastTabPos 2 and calls changeSetting(false), and moving 0→1 goes through
     * changeMode to playback. Album loading is adjusted before the session check, so it changes
     * even with no camera connected.
     */
    @Override
    public void onPageSelected(int position) {
        L.d("MainCardFragment  onPageSelected position:" + position + "    CameraStateUtil.getInstance().currentCameraMode:" + CameraStateUtil.getInstance().currentCameraMode);
        lastTabPos = curTabPos;        //记录上一个tab的位置
        curTabPos = position;          //当前tab的位置
        if (position == 2) {
            albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
            if (albumFragment != null) {
                albumFragment.pauseAlbumGlide();
            }
        } else if (position == 1) {
            albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
            if (albumFragment != null) {
                albumFragment.resumeAlbumGlide();
            }
        } else {
            albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
            if (albumFragment != null) {
                albumFragment.pauseAlbumGlide();
            }
        }
        // Without a running session no mode command is sent. Only the tab and album state change.
        if (!CameraStateUtil.getInstance().isSessionStart) {
            return;
        }

        if (CameraStateUtil.getInstance().isC1Z()) {
            if (position == 2) {
                mvpPresenter.changeSetting(true,this);
            } else if (lastTabPos == 2) {
                mvpPresenter.changeSetting(false,this);
            } else {
                changeMode();
            }
        } else {
            changeMode();
        }
    }

    /**
     * Posts the tab position first, then sends a mode command only when the camera is not already
     * in the needed mode, so choosing a tab whose mode already holds sends nothing. On a QZ camera
     * tab 2 needs playback; on others, tab 2 needs movie mode.
     */
    private void changeMode() {
        L.d("rtsp CameraFragment changeMode postEvent curTabPos=" + curTabPos);
        BusUtil.postEvent(new MainTabChangeEvent(curTabPos));

        if (CameraStateUtil.getInstance().isQz()) {
            changeModeQZ();
        } else {
            if (curTabPos == 1) {
                if (!CameraStateUtil.getInstance().isPlaybackMode()) {
                    changeToPlaybackMode();
                }
            } else {
                if (!CameraStateUtil.getInstance().isMovieMode()) {
                    changeToMovieMode();
                }
            }
        }
    }

    private void changeModeQZ() {
        if (curTabPos == 1) {
            if (!CameraStateUtil.getInstance().isPlaybackMode()) {
                changeToPlaybackMode();
            }
        } else if (curTabPos == 2) {
            if (!CameraStateUtil.getInstance().isPlaybackMode()) {
                changeToPlaybackMode();
            }
        } else {
            if (!CameraStateUtil.getInstance().isMovieMode()) {
                changeToMovieMode();
            }
        }
    }

    /**
     * Mode "2" is playback. changeModeFail dismisses the loading dialog shown here, as do the
     * rejected and mode "1" paths of changeModeSucess.
     */
    private void changeToPlaybackMode() {
        getHelper().showLoading(getActivity());
        mvpPresenter.changeMode("2");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setVPDisableScroll(boolean disableScroll) {
        mViewPager.setDisableScroll(disableScroll);
    }

    /**
     * Repeats changeMode's non-QZ choice for curTabPos. This fragment is the CameraCallBack passed
     * to changeSetting in onPageSelected.
     */
    @Override
    public void callBack() {
        L.d("rtsp CameraFragment callBack curTabPos=" + curTabPos);
        BusUtil.postEvent(new MainTabChangeEvent(curTabPos));
        if (curTabPos == 1) {
            if (!CameraStateUtil.getInstance().isPlaybackMode()) {
                changeToPlaybackMode();
            }
        } else {
            if (!CameraStateUtil.getInstance().isMovieMode()) {
                changeToMovieMode();
            }
        }
    }

    @Override
    public void changeModeSucess(String targetMode, CmdResult cmdResult) {
        L.d("rtsp  changeModeSucess cmdResult.status:" + cmdResult.status);


        // Statuses CAMERA_REBACK_CODE_25 and CAMERA_REBACK_CODE_254 are handled as a rejection
        // with the in_recording message. The tabs are then moved back to match currentCameraMode:
        // "1" selects tab 0, "2" selects tab 1 and any other value selects tab 2.
        if (cmdResult.status == CameraFragment.CAMERA_REBACK_CODE_25 || cmdResult.status == CameraFragment.CAMERA_REBACK_CODE_254) {
            getHelper().dismissLoading();
            getHelper().showMessage(R.string.in_recording);
            if (CameraStateUtil.getInstance().currentCameraMode.equals("1")) {
                // 当前录像模式
                selectTab(0);

            } else if (CameraStateUtil.getInstance().currentCameraMode.equals("2")) {
                // 当前回放模式
                selectTab(1);
            } else {
                selectTab(2);
            }
        } else {
            // On success the shared currentCameraMode is set to the target. Only the movie path
            // dismisses the loading dialog here.
            if ("2".equals(targetMode)) {
                // 回放模式
                L.d("rtsp send  MainTabChangeEvent.TAB_ALBUM_MODE_CHANGED");

                // This is posted before currentCameraMode is updated.
                BusUtil.postEvent(new MainTabChangeEvent(MainTabChangeEvent.TAB_ALBUM_MODE_CHANGED));
                CameraStateUtil.getInstance().currentCameraMode = "2";
                isStreamOpened = false;

            } else {
                L.d("rtsp send  MainTabChangeEvent.TAB_CAMERA_MODE_CHANGED");
                BusUtil.postEvent(new MainTabChangeEvent(MainTabChangeEvent.TAB_CAMERA_MODE_CHANGED));
                // 切换到录像模式
                CameraStateUtil.getInstance().currentCameraMode = "1";
                isStreamOpened = true;
                getHelper().dismissLoading();
            }
        }
    }

    @Override
    public void changeModeFail(String targetMode) {

        L.d("MainCardFragment  changeModeFail");
        // Also closes the stream, which drops the camera Wi-Fi 500 ms later.
        getHelper().dismissLoading();
        closeStream();
    }

    @Override
    public void showNewFirmwareTip(FirmwareInfo firmwareInfo) {
        // Only logs the new firmware code; no tip is shown.
        L.d("find new version:" + firmwareInfo.firmwareCode);


    }

    /**
     * Otto calls this on each posted OnFirmwareDownloadedFinishedEvent while this object is
     * registered on the bus.
     */
    @Subscribe
    public void onFirmwareDownloadFinishedEvent(OnFirmwareDownloadedFinishedEvent event) {
        hideNewFirmwareTip();
    }

    @Override
    public void hideNewFirmwareTip() {

    }

    @Override
    public boolean canGoBack() {
        // Delegates to the page currently shown. Returns false before the pager adapter exists.
        if (mPagerAdapter != null && mPagerAdapter.canGoBack(mViewPager.getCurrentItem())) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (mPagerAdapter != null && mPagerAdapter.canGoBack(mViewPager.getCurrentItem())) {
            mPagerAdapter.goBack(mViewPager.getCurrentItem());
        }
    }

    @Override
    public boolean isActive() {
        // True until the fragment is detached.
        return !isDetached();
    }

    /**
     * Starts GPS and makes sure tab 0 is shown in movie mode. If another tab is selected,
     * selecting tab 0 fires onPageSelected, which sends the mode command. If tab 0 is already
     * selected, the mode is switched here or, when movie mode already holds, only the event is
     * posted.
     */
    private void innerOnDeviceConnect() {

        doStartStatusNotify();
        L.d("rtsp CameraFragment innerOnDeviceConnect");


        // 切换设备时，要切换到第一个录像tab
        if (mTabLayout.getSelectedTabPosition() == 0) {
            if (!CameraStateUtil.getInstance().isMovieMode()) {
                changeToMovieMode();
            } else {
                L.d("rtsp CameraFragment innerOnDeviceConnect postEvent MainTabChangeEvent");
                BusUtil.postEvent(new MainTabChangeEvent(MainTabChangeEvent.TAB_CAMERA_MODE_CHANGED));
            }
        } else {
            TabLayout.Tab tab = mTabLayout.getTabAt(0);
            if (tab != null) {
                tab.select();
            }
        }


        // 读取并保存当前Edog版本
        if (mCameraDevice != null && mCameraDevice.isC1Z() && AppUtil.isChinaApp()) {
            // The subscription is registered against this fragment through
            // CompositeSubscriptionHelper. The stored version is trimmed; a failed read, or a null
            // edogVersionBean.str, is only printed.
            Subscription subscribe = CameraSourceDataUtil.getSourceData().getEdogVersion()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(edogVersionBean -> {
                        if (edogVersionBean != null && AppUtil.isChinaApp()) {
                            PreferenceUtil.getInstance().putString(EDogDataActivity.KEY_CURRENT_EDOG_VERSION, edogVersionBean.str.trim());
                        }
                    }, Throwable::printStackTrace);
            CompositeSubscriptionHelper.getInstance().addSubscription(this, subscribe);
        }

        L.d(this + " innerOnDeviceConnect BusUtil.postEvent(new ChangeMainTabColo");
        // The connected container is shown only after a completed connection.
        containerConnected.setVisibility(View.VISIBLE);
    }

    private void doStartStatusNotify() {
        L.d("MainCardFragment doStartStatusNotify  start GPS");

        // The service gets the CMD_START_GPS command through the "cmd" extra.
        Intent intent = new Intent(getActivity(), GPSProviderService.class);
        intent.putExtra("cmd", GPSProviderService.CMD_START_GPS);
        getActivity().startService(intent);
    }

    private void changeToMovieMode() {

        getHelper().showLoading(getActivity());
        // Mode "1" is the movie mode that tab 0 needs.
        mvpPresenter.changeMode("1");

    }

    private boolean isMyDeviceWifiConnect() {
        // Returns false when no stored device matches deviceSn, so onChangeDevice then does
        // nothing.
        CameraDevice cameraDevice = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        if (cameraDevice == null) {
            return false;
        }
        return WifiHelper.getInstance().isSpecificCameraWifi(UIUtils.getContext(), cameraDevice);
    }



    /**
     * Asks the presenter to close the stream only during a session. The camera Wi-Fi is dropped
     * 500 ms later on an io thread in either case, and that timer is not tied to the fragment's
     * lifetime.
     */
    @SuppressLint("CheckResult")
    private void closeStream() {
        L.d("MainCardFragment,closeStream CameraStateUtil.getInstance().isSessionStart=" + CameraStateUtil.getInstance().isSessionStart);

        if (CameraStateUtil.getInstance().isSessionStart) {
            mvpPresenter.closeCameraStream();
        }
        //主动停止RTSP后，断开Wifi
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                    WifiHelper.getInstance().disconnectCameraWifi();
                }, throwable -> {

                    throwable.printStackTrace();
                });

    }


    private void doStopStatusNotify() {
        L.d("MainCardFragment doStopStatusNotify");

        // Delegates the stop to UIUtils.
        UIUtils.doStopStatusNotify();
    }

    /**
     * Selecting a tab at a different position fires onPageSelected. The screen is kept on only
     * while tab 0 is selected and released for every other tab.
     */
    private void selectTab(int pos) {
        L.d("MainCardFragment  selectTab pos:" + pos);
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



}
