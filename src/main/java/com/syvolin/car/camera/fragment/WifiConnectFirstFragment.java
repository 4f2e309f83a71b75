/*
 * Guides the phone onto a dash camera's Wi‑Fi hotspot and then hands over to the presenter to open
 * the camera's stream, flipping a ViewFlipper between searching (3), network list (1), connecting
 * (0), error (2) and success (4) pages. After a location permission and location provider check it
 * either joins a network passed in the arguments or scans every two seconds for camera networks,
 * listing several, joining a single one directly, or giving up after about two minutes. Joining
 * runs through WifiHelper, guarded by a 120‑second timeout runnable on the shared Handler, while a
 * supplicant broadcast receiver and bus events watch for association, disconnects and
 * authentication errors that lead to a retry, a password prompt or an error page. Once the stream
 * opens, the contract callbacks show success, save the BSSID, record statistics and close the
 * activity after two seconds. Fields such as mCameraWifi, stateErrorPage and the retry flags are
 * shared across all these callbacks.
 */
package com.syvolin.car.camera.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.WifiListAdapter;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.CameraConnectFailedEvent;
import com.syvolin.car.camera.event.CameraWifiConnectedEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.CameraWifiConnectInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.mvp.constract.FraWifiConnectConstract;
import com.syvolin.car.camera.mvp.presenter.FraWifiConnectPresenter;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.service.UploadStatService;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.WifiAdmin;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.BindCircleProgress;
import com.syvolin.car.camera.widget.InputWifiPasswordDialog;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.mvp.MvpFragment;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.LogTools;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import io.realm.Realm;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the view side of the connect contract for FraWifiConnectPresenter and receives values
 * from the BindCircleProgress ring so the percentage label follows its animation.
 */
public class WifiConnectFirstFragment extends MvpFragment<FraWifiConnectConstract.Presenter> implements FraWifiConnectConstract.View, BindCircleProgress.ProgressValueCallback {
    //断开连接失败次数
    private int disconnectCount;

    /**
     * The network currently being joined; null until it is taken from the arguments, a scan
     * result, a list click or the phone's current connection, which is why most handlers check it
     * before use.
     */
    CameraWifi mCameraWifi;
    @BindView(R.id.cp_bind_progress)
    BindCircleProgress cpBindProgress;
    @BindView(R.id.tv_bind_progress)
    TextView tvBindProgress;
    private WifiAdmin wifiAdmin;
    @BindView(R.id.wifi_list)
    ListView wifiListView;
    @BindView(R.id.vf_connect)
    ViewFlipper viewFlipper;
    @BindView(R.id.rl_cp_bindProgress)
    RelativeLayout rlCpBindProgress;
    @BindView(R.id.tv_device)
    TextView tvDevice;
    @BindView(R.id.btn_error_close)
    Button btnErrorClose;
    @BindView(R.id.tv_error_title)
    TextView tvErrorTitle;
    @BindView(R.id.tv_error_descri)
    TextView tvErrorDescri;
    private WifiListAdapter adapter;
    /**
     * Camera-only scan results; the same list is handed to the adapter, so onItemClick can index
     * it by list position, and UpdateWifiListRunnable replaces both together.
     */
    private List<ScanResult> scanResults;
    /**
     * Saved devices copied out of Realm on first need, used to mark known devices in the list and
     * to look up stored credentials by BSSID.
     */
    private List<CameraDevice> mCameraDevices;
    private CameraDevice targetDevice;

    private Handler mHandler = new Handler();
    /**
     * In seconds; every use multiplies by 1000 for postDelayed, giving a 2000 ms scan and list
     * refresh period.
     */
    private static final int UPDATE_WIFI_INTERVAL = 2;
    /**
     * Connection timeout in seconds, 120 000 ms once converted.
     */
    private static final int CHECK_CONNECTING_STATUS_INTERVAL = 120;
    /**
     * URI scheme for the app details settings page opened when the location permission is denied.
     */
    private static final String SCHEME = "package";

    /**
     * These runnables are kept in fields so later steps and onDestroy can remove them from
     * mHandler; the anonymous runnables posted elsewhere are not kept anywhere.
     */
    private StartScanRunnable mStartScanRunable;
    private UpdateWifiListRunnable mUpdateWifiRunnable;
    private CheckConnectStatusRunnable mCheckConnectStatusRunnable;
    private InputWifiPasswordDialog dialog;
    public static final String TAG = WifiConnectFirstFragment.class.getSimpleName();

    /**
     * ERROR_PAGE is the error page's ViewFlipper child index. The ERROR_PAGE_* codes after it are
     * the values of stateErrorPage.
     */
    public static final int ERROR_PAGE = 2;
    public static final int ERROR_PAGE_NO_DEVICE = 0;
    public static final int ERROR_PAGE_PSW_ERROR = 1;
    public static final int ERROR_PAGE_TIME_OUT = 2;
    public static final int ERROR_PAGE_NO_CONNECT = 3;
    public static final int ERROR_PAGE_IN_RECORDING = 4;
    public static final int ERROR_PAGE_START_SESSION = 5;
    public static final int ERROR_PAGE_CHANGE_MODE = 6;
    public static final int ERROR_PAGE_GET_SETTING = 7;
    public static final int ERROR_PAGE_BE_CONNECTED = 8;
    public static final int ERROR_PAGE_EMERGENCY= 9;
    public static final int ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI = 10;

    /**
     * Holds one ERROR_PAGE_* code; every path sets it immediately before calling updateErrorPage,
     * which reads it to pick the texts.
     */
    private int stateErrorPage;
    /**
     * ViewFlipper child indexes, with ERROR_PAGE (2) lying between WIFI_SELECT_PAGE and
     * SEARCHING_PAGE; ERROR_PAGE_TIME_OUT also equals 2 but is a stateErrorPage code and is not
     * passed as a child index.
     */
    public static final int CONNECTING_PAGE = 0;
    public static final int SEARCHING_PAGE = 3;
    public static final int SUCCESS_PAGE = 4;
    public static final int WIFI_SELECT_PAGE = 1;
    /**
     * Lets the password prompt appear only once per fragment: both prompt paths check it and clear
     * it, and nothing sets it back to true.
     */
    private boolean needRetryNewPsw = true;


    private WifiStateReceiver wifiStateReceiver;
    /**
     * Set by the receiver once the supplicant reaches an associating, associated, authenticating
     * or four-way-handshake state, so a later drop of the target network is counted by the retry
     * and password logic; cleared when a new password is tried.
     */
    private boolean hasWifiAssociate;
    /**
     * Read from the arguments; "C1Z" selects the direct-connect path instead of scanning.
     */
    private String deviceType;

    /**
     * Set when the user leaves for the system Wi‑Fi settings from the manual-connect dialog, and
     * consumed by the next onResume.
     */
    private boolean enableManualConnect;


    /**
     * Stores only deviceType; the C1Z branch of startCheckPermissionBeforeSearch also reads
     * "bssid", "ssid" and "pwd" from the same arguments, and Bundle.getString yields null for keys
     * that are absent.
     */
    public static WifiConnectFirstFragment newInstance(String deviceType) {

        Bundle args = new Bundle();
        // A String is Serializable, so onCreate can read this value back with getString.
        args.putSerializable("deviceType", deviceType);
        WifiConnectFirstFragment fragment = new WifiConnectFirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, tying the bus subscription to the
        // fragment's whole life rather than to its view.
        BusUtil.register(this);
        deviceType = getArguments().getString("deviceType");
        wifiStateReceiver = new WifiStateReceiver();
        // Only SUPPLICANT_STATE_CHANGED_ACTION does any work in WifiStateReceiver; the other two
        // actions are at most logged. The receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(wifiStateReceiver, filter);

        // Created in onCreate because startCheckPermissionBeforeSearch can already run from
        // onViewCreated.
        rxPermissions = new RxPermissions(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not turned into
        // LayoutParams; ButterKnife then fills the @BindView fields that every later step depends
        // on.
        View view = inflater.inflate(R.layout.fragment_connect_first, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Used only for the device name label and logging; the network to join comes from
        // elsewhere.
        targetDevice = CameraDeviceManager.getInstance().getCurrentDevice();
        if(targetDevice != null){
            tvDevice.setText(targetDevice.realmGet$deviceNick());
            L.d("HUANGWifiConnectFirstFragment onViewCreated targetDevice deviceMac =" + targetDevice.realmGet$deviceMac()
                    + ",deviceSn=" + targetDevice.realmGet$deviceSn()+",wifiSsid="+targetDevice.realmGet$wifiSsid());
        }
        cpBindProgress.setProgressValueCallback(this);
        wifiListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The searching page stays up while an old camera connection is dropped or the permission
        // check runs.
        viewFlipper.setDisplayedChild(SEARCHING_PAGE);

        // When a camera is already connected it is disconnected first on an IO thread, and the
        // search then starts from onCameraWifiDisconnectedEvent instead of directly; the empty
        // subscribers discard the result and any error.
        if (CameraStateUtil.getInstance().connectInfo.isConnected()) {
            addSubscription(Observable.just(1)
                    .map(new Func1<Integer, Object>() {
                        @Override
                        public Object call(Integer integer) {
                            // Set before the disconnect call so the resulting disconnect event is
                            // recognised as this teardown rather than as a lost camera.
                            isWaitingDisconnectOldWifi = true;
                            WifiHelper.getInstance().disconnectCameraWifi();
                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    }));

        } else {
            startCheckPermissionBeforeSearch();
        }

    }

    /**
     * Shared step before showing the error page: callers set stateErrorPage first and display
     * ERROR_PAGE afterwards. It marks the global connection state as disconnected, stops the
     * progress ring, cancels a pending success finish and the connect timeout so neither fires
     * over the error, reports some failures to UploadStatService, and fills the title and
     * description.
     */
    private void updateErrorPage() {
        CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.DISCONNECTED);
        // The state reset above still happens after onDestroy; only the view and handler work is
        // skipped, since the handler is null by then.
        if (isDestroy) return;
        cpBindProgress.cancelAnimation();
        cpBindProgress.clearAnimation();
        mHandler.removeCallbacks(finishRunnable);
        mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        L.d("updateErrorPage status : " + stateErrorPage);
        if (mCameraWifi != null) {
            // Only timeout, no-connect, session, mode, settings and forget-permission failures are
            // reported with the network's BSSID; no-device, password, recording, emergency and
            // already-connected cases are not.
            if (stateErrorPage == ERROR_PAGE_TIME_OUT
                    || stateErrorPage == ERROR_PAGE_NO_CONNECT
                    || stateErrorPage == ERROR_PAGE_START_SESSION
                    || stateErrorPage == ERROR_PAGE_CHANGE_MODE
                    || stateErrorPage == ERROR_PAGE_GET_SETTING
                    || stateErrorPage == ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI
                    ) {
                // The service is started only while the fragment is visible and resumed, so
                // failures reached in the background are not reported.
                if(getUserVisibleHint()&&isResumed()){
                    Intent uploadStartIt = new Intent(getActivity(), UploadStatService.class);
                    uploadStartIt.putExtra(Constants.CONNECT_FAILURE_DEVICE, mCameraWifi.realmGet$bssid());
                    uploadStartIt.putExtra(Constants.CONNECT_FAILURE_STATUS, stateErrorPage);
                    getActivity().startService(uploadStartIt);
                }
            }
        }
        // A code with no case here leaves the title and description from the previous error
        // unchanged.
        switch (stateErrorPage) {
            case ERROR_PAGE_NO_DEVICE:
                tvErrorTitle.setText(R.string.conn_specific_failure_title_no_device);
                tvErrorDescri.setText(R.string.first_connect_failure_no_device);
                break;
            case ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI:
                tvErrorTitle.setText(R.string.first_connect_failure);
                // The network's SSID is formatted into the message asking the user to forget it
                // manually, so mCameraWifi must be set for this code.
                tvErrorDescri.setText(UIUtils.getString(R.string.first_connect_failure_need_forget_manual,mCameraWifi.realmGet$ssid()));
                break;
            case ERROR_PAGE_PSW_ERROR:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_psw_error);
                break;

            case ERROR_PAGE_BE_CONNECTED:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_be_connected);
                break;
            // Emergency and recording states share one description, as do the four no-response
            // codes below.
            case ERROR_PAGE_EMERGENCY:
            case ERROR_PAGE_IN_RECORDING:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_emergency);
                break;
            case ERROR_PAGE_GET_SETTING:
            case ERROR_PAGE_CHANGE_MODE:
            case ERROR_PAGE_START_SESSION:
            case ERROR_PAGE_NO_CONNECT:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_no_response);
                break;
            case ERROR_PAGE_TIME_OUT:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_timeout);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Closes the host activity with a slide-out animation; the null check covers a click after the
     * fragment has detached.
     */
    @OnClick(R.id.btn_error_close)
    void onCancelIvClick() {
        if (this.getActivity() != null) {
            this.getActivity().finish();
            this.getActivity().overridePendingTransition(R.anim.fake_anim, R.anim.slide_out_bottom);
        }
    }

    private RxPermissions rxPermissions;

    /**
     * Requests both location permissions, which recent Android versions require before Wi‑Fi scan
     * results are returned, then requires GPS or network location to be on. When both pass, a C1Z
     * device is joined directly from the arguments and any other type starts scanning; a denied
     * permission or a declined dialog finishes the activity.
     */
    private void startCheckPermissionBeforeSearch() {
        try {
            // RxPermissions emits true only when every requested permission is granted, so
            // granting just one of the two still takes the denied branch.
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(granted -> {
                        if (granted) {
                            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                // The positive button opens the system location settings and the
                                // negative one closes the activity.
                                getHelper().showDialog(R.string.open_location_message, R.string.cancel, R.string.to_setting, new MaterialDialogClickListener() {

                                    @Override
                                    public void onDialogPositiveClick(MaterialDialog dialog) {
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onDialogNegativeClick(MaterialDialog dialog) {
                                        getActivity().finish();

                                    }
                                });
                            } else {
                                // C1Z skips scanning: the target, including its password, comes
                                // straight from the fragment arguments.
                                if(deviceType.equals("C1Z")){
                                    mCameraWifi = new CameraWifi();
                                    mCameraWifi.realmSet$bssid(getArguments().getString("bssid"));
                                    mCameraWifi.realmSet$ssid(getArguments().getString("ssid"));
                                    mCameraWifi.realmSet$password(getArguments().getString("pwd"));
                                    doConnectWifi(mCameraWifi);
                                }else{
                                    startSerching();
                                }
                            }
                        } else {
                            // Same dialog shape for a denied permission, but the positive button
                            // opens this app's details page, built from the package scheme and the
                            // package name.
                            getHelper().showDialog(R.string.permission_deny_message, R.string.cancel, R.string.to_setting, new MaterialDialogClickListener() {

                                @Override
                                public void onDialogPositiveClick(MaterialDialog dialog) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts(SCHEME, UIUtils.getContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }

                                @Override
                                public void onDialogNegativeClick(MaterialDialog dialog) {
                                    getActivity().finish();
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records whether Wi‑Fi was already on (0) or off (1) before openWifi can change it, turns
     * Wi‑Fi on, triggers a scan and schedules the first StartScanRunnable two seconds later. Each
     * call builds a fresh runnable, so its round count starts again from zero.
     */
    private void startSerching() {
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            L.d("wifi open : true");
            PreferenceUtil.getInstance().putInt(Constants.IS_WIFI_OPEN_STATUS, 0);

        } else {
            L.d("wifi open : false");
            PreferenceUtil.getInstance().putInt(Constants.IS_WIFI_OPEN_STATUS, 1);
        }
        viewFlipper.setDisplayedChild(SEARCHING_PAGE);
        // The runnable keeps this WifiAdmin for every later scan round.
        wifiAdmin = new WifiAdmin(getActivity());
        wifiAdmin.openWifi();
        wifiAdmin.startScan();
        mStartScanRunable = new StartScanRunnable(wifiAdmin);
        mHandler.postDelayed(mStartScanRunable, UPDATE_WIFI_INTERVAL * 1000);
    }

    /**
     * WifiInfo.getSSID wraps UTF‑8 names in double quotes, so they are stripped before comparing;
     * a match on either SSID or BSSID is enough, and connections to any other network are ignored.
     */
    @Subscribe
    public void onWifiConnectedEvent(CameraWifiConnectedEvent event) {
        if (event.info != null && mCameraWifi != null &&
                (event.info.getSSID().replace("\"", "").equals(mCameraWifi.realmGet$ssid())
                        || event.info.getBSSID().equals(mCameraWifi.realmGet$bssid()))) {
            L.d("WifiConnectFragment   CameraWifiConnectedEvent");
            requestCameraStream();
        } else {
            L.d("WifiConnectFragment   CameraWifiConnectedEvent   not we need wifiinfo ,so will not run ");
        }
    }

    /**
     * 请求打开摄像头码流
     */
    private void requestCameraStream() {
        // Ignored once the error page is up; otherwise switches to the connecting page, stops the
        // scan loop and opens the stream after a fixed 2000 ms through an anonymous runnable that
        // is not kept in a field.
        L.d("WifiConnectFragment======>requestCameraStream");
        if (viewFlipper.getDisplayedChild() == ERROR_PAGE) return;
        viewFlipper.setDisplayedChild(CONNECTING_PAGE);
        mHandler.removeCallbacks(mStartScanRunable);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openCameraStream();
            }
        }, 2000);
    }

    /**
     * Acts only when the password dialog is not showing and the connecting page is displayed, so a
     * failure that arrives while the user is typing a password or after another page has appeared
     * is ignored.
     */
    @Subscribe
    public void onCameraConnectFailedEvent(CameraConnectFailedEvent event) {
        if (dialog == null || !dialog.isShow()) {
            if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {
                stateErrorPage = ERROR_PAGE_NO_CONNECT;
                updateErrorPage();
                viewFlipper.setDisplayedChild(ERROR_PAGE);
            }
        }
    }

    private boolean isDestroy;

    /**
     * Reports false from onDestroy onward.
     */
    @Override
    public boolean isActive() {
        return !isDestroy;
    }

    /**
     * Set while an existing camera connection is being dropped in onViewCreated; the next
     * disconnect event clears it and starts the search.
     */
    private boolean isWaitingDisconnectOldWifi;

    @Subscribe
    public void onCameraWifiDisconnectedEvent(CameraWifiDisconnectedEvent event) {
        L.d("WifiConnectFirstFragment onCameraWifiDisconnectedEvent isWaitingDisconnectOldWifi=" + isWaitingDisconnectOldWifi);
        // Any disconnect that is not the expected teardown counts as a lost camera only while the
        // connecting page is showing.
        if (isWaitingDisconnectOldWifi) {
            startCheckPermissionBeforeSearch();
            isWaitingDisconnectOldWifi = false;
        }else{
            if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {
                stateErrorPage = ERROR_PAGE_NO_CONNECT;
                updateErrorPage();
                viewFlipper.setDisplayedChild(ERROR_PAGE);
            }
        }
    }

    /**
     * Clears CameraStateUtil's connection state before the presenter starts a new stream request;
     * openStreamSuccess, openStreamFailure, updateErrorPageState and showConnectSuccessView,
     * implemented below for the contract, are where stream results are handled in this class.
     */
    final void openCameraStream() {
        L.d("WifiConnectFirstFragment openCameraStream ");
        CameraStateUtil.getInstance().resetState();
        mvpPresenter.openCameraStream();
    }

    @Override
    protected FraWifiConnectConstract.Presenter createPresenter() {
        return new FraWifiConnectPresenter(this);
    }

    /**
     * Makes the progress animation and startTimestamp start only on the first scan round that
     * joins or keeps waiting, not again on each two-second retry.
     */
    private boolean isInitProgress = true;

    /**
     * Maps the ring's value onto a percentage with 280 as the full value: 140f gives 140 / 280 ×
     * 100 = 50, shown as "50%"; the int cast drops fractions, so 279f shows "99%".
     */
    @Override
    public void progressValue(float value) {
        int v = (int) (value / 280f * 100);
        tvBindProgress.setText(v + "%");
    }

    /**
     * 更新WifiList的runnable
     */
    private class UpdateWifiListRunnable implements Runnable {

        public UpdateWifiListRunnable() {
        }

        /**
         * While the list page is showing, triggers a new scan, refreshes the adapter with the
         * filtered results and reposts itself every two seconds; once another page is showing it
         * stops by not reposting. The adapter check covers the case where no list has been built
         * yet.
         */
        @Override
        public void run() {
            L.d("WifiConnectFirstFragment UpdateWifiListRunnable  run");

            if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(WIFI_SELECT_PAGE)) {


                LogTools.d("czc_wifi_connect", "UpdateWifiListRunnable--刷新了列表--(adapter!=null)---" + (adapter != null));
                wifiAdmin.startScan();
                if (adapter != null) {
                    scanResults = getScanResults(wifiAdmin);
                    adapter.notifyDataSetChanged(scanResults);
                }
                mHandler.postDelayed(this, UPDATE_WIFI_INTERVAL * 1000);
            } else {
                LogTools.d("czc_wifi_connect", "UpdateWifiListRunnable--停止继续刷新任务---隔2s再次刷新");
                // Also drops any queued copy, so the loop ends even if it had been posted twice.
                mHandler.removeCallbacks(this);
            }
        }
    }

    /**
     * Set when connecting visibly starts; deviceConnect subtracts it from the success time.
     */
    private long startTimestamp;

    /**
     * Handles the camera networks from one scan round, with count being the number of rounds so
     * far. Several networks show the list and start its refresh loop; exactly one is joined
     * directly; none while the phone is already on a camera network joins that network; none
     * otherwise reschedules the round until the limit.
     */
    private void startScan(WifiAdmin wifiAdmin, int count) {
        L.d("WifiConnectFirstFragment startScan  count=" + count);
        scanResults = getScanResults(wifiAdmin);
        // copyFromRealm returns detached copies, so the list can be read and edited outside a
        // Realm transaction; it is loaded once per fragment.
        if (mCameraDevices == null) {
            Realm realm = RealmHelper.getInstance().getRealm();
            mCameraDevices = realm.copyFromRealm(realm.where(CameraDevice.class).findAll());
        }

        L.d("WifiConnectFirstFragmentscanResults.size=" + scanResults.size());
        // The user then picks a network in onItemClick, which indexes the same scanResults list.
        if (scanResults.size() > 1) {
            adapter = new WifiListAdapter(getActivity(), scanResults, mCameraDevices);
            wifiListView.setAdapter(adapter);
            viewFlipper.setDisplayedChild(WIFI_SELECT_PAGE);

            mUpdateWifiRunnable = new UpdateWifiListRunnable();
            mHandler.postDelayed(mUpdateWifiRunnable, UPDATE_WIFI_INTERVAL * 1000);

        } else if (scanResults.size() == 1) {   //扫描到就只有一个特定的Wifi，则直接连接该Wifi
            // First qualifying round only: starts the timestamp and the progress ring.
            if (isInitProgress) {
                startTimestamp = new Date().getTime();
                cpBindProgress.startAnimation();
                isInitProgress = false;
            }
            viewFlipper.setDisplayedChild(CONNECTING_PAGE);
            // A single camera network is joined without asking, using stored credentials if its
            // BSSID belongs to a saved device and a default password otherwise.
            mCameraWifi = getCameraWifi(scanResults.get(0));
            doConnectWifi(mCameraWifi);
        }else if(scanResults.size() == 0 && WifiHelper.getInstance().isCameraWifiConnected(getActivity())){
            if (isInitProgress) {
                cpBindProgress.startAnimation();
                startTimestamp = new Date().getTime();
                isInitProgress = false;
            }
            viewFlipper.setDisplayedChild(CONNECTING_PAGE);

            mCameraWifi = new CameraWifi();
            mCameraWifi.realmSet$ssid(wifiAdmin.getSSID().replace("\"", ""));
            mCameraWifi.realmSet$bssid(wifiAdmin.getBSSID());
            doConnectWifi(mCameraWifi);
        }  else {
            if (isInitProgress) {
                startTimestamp = new Date().getTime();
                cpBindProgress.startAnimation();
                isInitProgress = false;
            }
            // keep rescanning every UPDATE_WIFI_INTERVAL seconds for about two minutes
            if (count < 59) {
                mHandler.postDelayed(mStartScanRunable, UPDATE_WIFI_INTERVAL * 1000);
            } else {
                // Reached on the 59th round; rounds run every two seconds from startSerching, so
                // this is about 118 seconds after scanning began.
                stateErrorPage = ERROR_PAGE_NO_DEVICE;
                updateErrorPage();
                viewFlipper.setDisplayedChild(ERROR_PAGE);
            }
        }
    }


    /**
     * Removes every entry that WifiHelper does not recognise as a camera network, editing through
     * the ListIterator so removal does not break iteration, and returns that same list object.
     * Example: three results with one camera network leave a one-element list.
     */
    private List<ScanResult> getScanResults(WifiAdmin wifiAdmin) {

        List<ScanResult> wifiList = wifiAdmin.getWifiList();
        ListIterator<ScanResult> iterator = wifiList.listIterator();

        while (iterator.hasNext()) {
            ScanResult scanResult = iterator.next();
            if (!WifiHelper.getInstance().isCameraWifi(scanResult.SSID, scanResult.BSSID)) {
                iterator.remove();
            }
        }
        return wifiList;
    }


    /**
     * Height of a 16:9 area as wide as the screen, in integer pixels: a 1080-pixel-wide screen
     * gives 1080 × 9 / 16 = 607.
     */
    private int getHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width * 9 / 16;
    }


    /**
     * 扫描Wifi的runnable
     */
    private class StartScanRunnable implements Runnable {
        /**
         * Rounds run by this instance; incremented before each startScan call, so the first round
         * passes 1.
         */
        private int count;
        private final WifiAdmin wifiAdmin;

        public StartScanRunnable(WifiAdmin wifiAdmin) {
            this.wifiAdmin = wifiAdmin;
        }

        @Override
        public void run() {
            count++;
            L.d("WifiConnectFirstFragment count=" + count);
            startScan(wifiAdmin, count);
        }
    }


    /**
     * Sets isDestroy first so a late updateErrorPage skips its view work, removes every runnable
     * held in fields, stops the ring, then sets mHandler to null, so code that posts afterwards
     * must check it as onItemClick and the open-stream callbacks do. Status notifications are
     * stopped unless CameraStateUtil reports a started session, in which case they are left
     * running.
     */
    @Override
    public void onDestroy() {
        isDestroy = true;
        super.onDestroy();
        mHandler.removeCallbacks(mStartScanRunable);
        mHandler.removeCallbacks(mUpdateWifiRunnable);
        mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        mHandler.removeCallbacks(finishRunnable);
        cpBindProgress.cancelAnimation();
        cpBindProgress.clearAnimation();
        mStartScanRunable = null;
        mCheckConnectStatusRunnable = null;
        mUpdateWifiRunnable = null;
        mHandler = null;
        BusUtil.unregister(this);
        // Pairs with registerReceiver in onCreate; a receiver left registered on the activity
        // would keep it alive.
        getActivity().unregisterReceiver(wifiStateReceiver);
        L.d("rtsp wifiConnectFirstFragment onDestroy isSessionStart ="
                +CameraStateUtil.getInstance().isSessionStart);
        if(!CameraStateUtil.getInstance().isSessionStart){
            try {
                L.d("rtsp wifiConnectFirstFragment onDestroy doStopStatusNotify");
                UIUtils.doStopStatusNotify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * position indexes scanResults, the list the adapter shows. The list refresh is stopped so the
     * results stay as displayed, and the timestamp and progress ring restart for this attempt.
     */
    @OnItemClick(R.id.wifi_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCameraWifi = getCameraWifi(scanResults.get(position));
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateWifiRunnable);
        }
        startTimestamp = new Date().getTime();
        cpBindProgress.cancelAnimation();
        cpBindProgress.clearAnimation();
        cpBindProgress.startAnimation();
        doConnectWifi(mCameraWifi);
    }

    /**
     * Records the target in WifiHelper, then asks off the main thread whether the phone is already
     * on this BSSID. If so, the stream opens at once below Android M, or two seconds after
     * registerWiFiNetwork on M and later; if not, a real join with a timeout starts. Errors from
     * the check are dropped silently.
     */
    private void doConnectWifi(CameraWifi mCameraWifi) {
        WifiHelper.getInstance().setCurrentCameraWifi(mCameraWifi);
        viewFlipper.setDisplayedChild(CONNECTING_PAGE);
        WifiHelper.getInstance().isSpecificCameraWifiAsync(getContext(), mCameraWifi.realmGet$bssid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isCameraConnected -> {
                            L.d("WifiConnectFirstFragment  onItemClick  isCameraConnected:" + isCameraConnected);
                            if (isCameraConnected) {
                                CameraWifi cameraWifi = WifiHelper.getInstance().getCurrentCameraWifi();
                                // The BSSID reported by the live connection replaces the stored
                                // one, so success handling later saves the network the phone is
                                // really on.
                                cameraWifi.realmSet$bssid(WifiHelper.getInstance().getWifiAdmin().getBSSID());
                                WifiHelper.getInstance().setCurrentCameraWifi(cameraWifi);
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    openCameraStream();
                                }else{
                                    WifiHelper.getInstance().registerWiFiNetwork();
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            openCameraStream();
                                        }
                                    }, 2000);
                                }
                            } else {
                                startConnectWIFIAndCamera();
                            }
                        }
                        , throwable -> {

                        });
    }

    /**
     * 直接连接该Wifi，因短时间内可能无法马上连上串接的摄像头 Wifi
     * 使用一个定时任务为连接的状态，若在两分钟内无法成功就提示用户改为手动连接
     */
    public void startConnectWIFIAndCamera() {
        L.d("rtsp startConnectWIFIAndCamera  ");
        // Does nothing without a target. The single CheckConnectStatusRunnable is reused and
        // removed before reposting, so repeated calls push the 120-second deadline back instead of
        // stacking timeouts.
        if (mCameraWifi != null) {
            viewFlipper.setDisplayedChild(CONNECTING_PAGE);
            WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
            if (mCheckConnectStatusRunnable == null) {
                mCheckConnectStatusRunnable = new CheckConnectStatusRunnable();
            }
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
            L.d("rtsp开启了检测超时的任务");
            mHandler.postDelayed(mCheckConnectStatusRunnable, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
        }
    }

    /**
     * Fires at the end of the connect timeout. While the password dialog is open it reposts itself
     * for another full 120 seconds rather than failing while the user types; otherwise it shows
     * the timeout error only if the connecting page is still displayed, so after a success or an
     * earlier error it does nothing.
     */
    private class CheckConnectStatusRunnable implements Runnable {

        public CheckConnectStatusRunnable() {
        }

        @Override
        public void run() {
            L.d("CheckConnectStatusRunnable timeout needRetryNewPsw: " + needRetryNewPsw);
            L.d("WifiConnectFirstFragment CheckConnectStatusRunnable  run");
            if (dialog != null && dialog.isShow()) {
                LogTools.d("czc_wifi_connect", "CheckConnectStatusRunnable--正在显示输入框--fragment==null---隔10s再次检查");
                mHandler.removeCallbacks(CheckConnectStatusRunnable.this);
                mHandler.postDelayed(CheckConnectStatusRunnable.this, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
            } else {

                LogTools.d("czc_wifi_connect", "CheckConnectStatusRunnable--输入框不再显示--dialog==null---11111111");
                if (viewFlipper.getCurrentView() == viewFlipper
                        .getChildAt(CONNECTING_PAGE)) {
                    LogTools.d("czc_wifi_connect", "CheckConnectStatusRunnable--输入框不再显示--dialog==null---222222进入到错误页面");
                    stateErrorPage = ERROR_PAGE_TIME_OUT;
                    updateErrorPage();
                    viewFlipper.setDisplayedChild(ERROR_PAGE);

                }
            }
        }

    }

    /**
     * Builds the credentials for a scanned network. A saved device with the same BSSID supplies
     * its stored network, and if the advertised SSID differs the device record is updated and
     * saved to Realm; an unknown network gets one of two built-in default passwords, chosen by
     * whether its SSID starts with Constants.WIFI_PREFIX.
     */
    private CameraWifi getCameraWifi(ScanResult scanResult) {
        CameraDevice cameraDevice = findCameraWifiByBSSID(scanResult.BSSID);
        CameraWifi cameraWifi;
        if (cameraDevice != null) {
            cameraWifi = cameraDevice.toCameraWifi();
            // The saved device is the object held in mCameraDevices, so the new SSID also shows up
            // in later lookups without reloading.
            if (!cameraWifi.realmGet$ssid().equals(scanResult.SSID)) {
                cameraDevice.realmSet$wifiSsid(scanResult.SSID);
                RealmHelper.getInstance().saveToRealm(cameraDevice);
            }
        } else {
            cameraWifi = new CameraWifi(scanResult.SSID, scanResult.BSSID, scanResult.SSID.startsWith(Constants.WIFI_PREFIX)
                    ? "1234567890"
                    : "12345678");
        }
        return cameraWifi;
    }

    /**
     * Finds a saved device whose deviceMac equals the BSSID exactly; String.equals is
     * case-sensitive, so both must use the same letter case. A null BSSID returns null without
     * loading the device list.
     */
    private CameraDevice findCameraWifiByBSSID(String bssid) {
        if (bssid == null) return null;
        if (mCameraDevices == null) {
            Realm realm = RealmHelper.getInstance().getRealm();
            mCameraDevices = realm.copyFromRealm(realm.where(CameraDevice.class).findAll());
        }
        for (CameraDevice cameraDevice : mCameraDevices) {
            if (bssid.equals(cameraDevice.realmGet$deviceMac())) return cameraDevice;
        }
        return null;
    }

    /**
     * Shows the password prompt for the current target, or does nothing if there is none. The
     * dialog and its listener are built on the first call and reused, so the listener keeps that
     * call's isManualPswError; both callers check and clear needRetryNewPsw first, so it opens at
     * most once.
     */
    private void showInputPasswordDialog(boolean isManualPswError) {
        if (mCameraWifi == null) return;
        if (dialog == null) {
            dialog = new InputWifiPasswordDialog(getContext());
            dialog.setOpWifiPasswordInputListener(new InputWifiPasswordDialog.OpWifiPasswordInputListener() {
                @Override
                public void onConfirmClicked(String password) {
                    L.d("WifiConnectFirstFragment InputWifiPasswordDialog  onConfirmClicked"
                            + "   isManualPswError:" + isManualPswError);
                    mCameraWifi.realmSet$password(password);

                    // The saved configuration is removed before joining with the new password; the
                    // join, timeout and connecting page follow only if that removal succeeds.
                    boolean bForget = WifiHelper.getInstance().forgetSSID(mCameraWifi.realmGet$ssid());
                    if(bForget) {
                        // Clearing the association flag and the disconnect count lets the new
                        // attempt go through the retry logic from the start, under a fresh
                        // 120-second timeout.
                        hasWifiAssociate = false;
                        WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                        if (mCheckConnectStatusRunnable == null) {
                            mCheckConnectStatusRunnable = new CheckConnectStatusRunnable();
                        }
                        mHandler.removeCallbacks(mCheckConnectStatusRunnable);
                        mHandler.postDelayed(mCheckConnectStatusRunnable, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
                        disconnectCount = 0;
                        viewFlipper.setDisplayedChild(CONNECTING_PAGE);
                    }else{
                        L.d("WifiConnectFirstFragment forget "+mCameraWifi.realmGet$ssid() +" fail.  ");
                        // the network could not be forgotten, the user has to forget it manually
                        stateErrorPage = ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI;
                        updateErrorPage();
                        viewFlipper.setDisplayedChild(ERROR_PAGE);
                    }
                }

                @Override
                public void onCancelClicked() {
                    L.d("WifiConnectFirstFragment InputWifiPasswordDialog  onCancelClicked  isManualPswError:" + isManualPswError);

                    // A prompt raised by an authentication error (false) ends as a password error;
                    // one raised by repeated drops (true) ends as a timeout.
                    if (!isManualPswError) {
                        stateErrorPage = ERROR_PAGE_PSW_ERROR;
                        updateErrorPage();
                        viewFlipper.setDisplayedChild(ERROR_PAGE);
                    } else {
                        stateErrorPage = ERROR_PAGE_TIME_OUT;
                        updateErrorPage();
                        viewFlipper.setDisplayedChild(ERROR_PAGE);
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Cancels the connect timeout because the stream is open, starts status notifications, and
     * asks the presenter to change mode with CameraSourceDataUtil.cameraType.
     */
    @Override
    public void openStreamSuccess(CmdResult result) {
        L.d("WifiConnectFirstFragment openStreamSuccess   CameraSourceDataUtil.cameraType=" + CameraSourceDataUtil.cameraType);
        if (mCheckConnectStatusRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        }
        L.d("rtsp WifiConnectFirstFragment openStreamSuccess");
        UIUtils.doStartStatusNotify();
        mvpPresenter.changeMode("1", CameraSourceDataUtil.cameraType);
    }

    /**
     * Closes the activity two seconds after success; updateErrorPage and onDestroy remove it so a
     * late error or teardown does not run it.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fake_anim, R.anim.activity_close_bottom);
        }
    };

    /**
     * Cancels the timeout, shows the session error only if the connecting page is still displayed,
     * and in every case drops the camera Wi‑Fi and logs a "fail_8001" statistics event.
     */
    @Override
    public void openStreamFailure(String reason) {
        if (mCheckConnectStatusRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        }

        if (viewFlipper != null) {
            if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {
                stateErrorPage = ERROR_PAGE_START_SESSION;
                updateErrorPage();
                viewFlipper.setDisplayedChild(ERROR_PAGE);

            }
        }
        WifiHelper.getInstance().disconnectCameraWifi();
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "fail_8001");
        UmengStatistic.onUMengEvent(getActivity(), "CameraConnect_v2", map);
        L.d("WifiConnectFirstFragment openStreamFailure  8001");
    }

    /**
     * Unlike the other failure paths it shows the error page whatever page is displayed, then
     * disconnects, stops status notifications and logs the code, for example state 6 as
     * "fail_state_6".
     */
    @Override
    public void updateErrorPageState(int state) {
        stateErrorPage = state;
        updateErrorPage();
        viewFlipper.setDisplayedChild(ERROR_PAGE);
        WifiHelper.getInstance().disconnectCameraWifi();
        L.d("NotifyThread wifiConnectFirstFragment updateErrorPageState doStopStatusNotify");
        UIUtils.doStopStatusNotify();
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "fail_state_" + state);
        UmengStatistic.onUMengEvent(getActivity(), "CameraConnect_v2", map);
        L.d("WifiConnectFirstFragmentonConnectError state= " + state);
    }

    /**
     * Shows the success page, marks the global state connected and schedules finishRunnable; the
     * BSSID is uppercased with Locale.US so the saved value does not depend on the device
     * language. The ring is set to done, the label to "100%", and connection time and vendor are
     * logged; these steps run even when getActivity() returns null.
     */
    @Override
    public void showConnectSuccessView(String vendor) {
        if (getActivity() != null) {
            viewFlipper.setDisplayedChild(SUCCESS_PAGE);
            CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.CONNECTED);

            mHandler.postDelayed(finishRunnable, 2000);
        }
        L.d("WifiConnectFirstFragmentshowConnectSuccessView  保存ConfigPreferenceUtil mCameraWifi.bssid="
                + mCameraWifi.realmGet$bssid());
        String bssid = mCameraWifi.realmGet$bssid().toUpperCase(Locale.US);
        ConfigPreferenceUtil.getInstance().setCameraWifiBssid(bssid);
        //设备成功连接的统计
        cpBindProgress.setConnectSuccess();
        tvBindProgress.setText("100%");
        deviceConnect();
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "success");
        map.put("vendor", vendor);
        UmengStatistic.onUMengEvent(getActivity(), "CameraConnect_v2", map);
    }

    /**
     * Runs the manual path after returning from the system Wi‑Fi settings: the flag is cleared
     * first so later resumes do nothing, then whatever network the phone is on now becomes the
     * target, with no password, and goes through doConnectWifi.
     */
    @Override
    public void onResume() {
        super.onResume();
        L.d("WifiConnectFirstFragment,onResume enableManualConnect=" + enableManualConnect);
        if (enableManualConnect) {
            enableManualConnect = false;
            cpBindProgress.cancelAnimation();
            cpBindProgress.clearAnimation();
            cpBindProgress.startAnimation();
            viewFlipper.setDisplayedChild(CONNECTING_PAGE);
            mCameraWifi = new CameraWifi();
            WifiAdmin wifiAdmin = WifiHelper.getInstance().getWifiAdmin();
            mCameraWifi.realmSet$ssid(wifiAdmin.getSSID().replace("\"", ""));
            mCameraWifi.realmSet$bssid(wifiAdmin.getBSSID());
            doConnectWifi(mCameraWifi);
        }
    }

    /**
     * The flag is set before the settings screen opens, so the onResume that follows the user's
     * return picks it up; cancelling leaves everything as it was.
     */
    @OnClick(R.id.btn_manual_connect)
    public void manualConnect(View view) {
        getHelper().showDialogWithTitle(R.string.manual_connect_title,R.string.manual_connect_content_first, R.string.cancel,R.string.button_select_wifi, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                enableManualConnect = true;
                Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiIntent);
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {
            }
        });
    }


    /**
     * 接收广播以获取Wifi的状态更新,检测CameraWifi的连接状态
     */
    class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Stops the COMPLETED branch from scheduling another camera join while one it started is
         * pending or running; cleared when the supplicant starts associating again.
         */
        boolean isConnecting = false;

        private WifiStateReceiver() {
        }

        /**
         * Only supplicant state changes are acted on. The connection info is read on an IO thread
         * and handled on the main thread, where the state drives association tracking, rejoining
         * the camera when the phone settles on another network, and the retry or password flow
         * when the camera network drops; the status text only feeds the log line.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                L.d("wifi stat: " + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            } else if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                Observable.just(1)
                        .map(new Func1<Integer, WifiInfo>() {
                            @Override
                            public WifiInfo call(Integer integer) {
                                WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                return wifiManager.getConnectionInfo();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(info -> {

                            String status;
                            boolean isNeedUserNewPsw = false;
                            SupplicantState state = info.getSupplicantState();

                            if (state == SupplicantState.ASSOCIATED) {
                                hasWifiAssociate = true;
                                status = "关联AP完成";
                            } else if (state.toString().equals("AUTHENTICATING")) {
                                hasWifiAssociate = true;
                                status = "正在验证";
                            } else if (state == SupplicantState.ASSOCIATING) {
                                isConnecting = false;
                                hasWifiAssociate = true;
                                status = "正在关联AP...";
                            } else if (state == SupplicantState.COMPLETED) {
                                status = "已连接: " + info.getSSID();
                                if (viewFlipper.getDisplayedChild() != ERROR_PAGE) {
                                    if (!WifiHelper.getInstance().isCameraWifi(info) && mCameraWifi != null && !isConnecting) {

                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                isConnecting = true;
                                                startConnectWIFIAndCamera();
                                            }
                                        }, 1000);

                                    }
                                }
                            } else if (state == SupplicantState.DISCONNECTED) {
                                // Only a drop of the target network, matched by BSSID or
                                // quote-stripped SSID, feeds the retry logic; a null mCameraWifi
                                // throws here and the error callback just logs it.
                                if (info.getBSSID().equals(mCameraWifi.realmGet$bssid())||
                                        info.getSSID().replace("\"", "").equals(mCameraWifi.realmGet$ssid())) {
                                    status = "已断开";
                                    isNeedUserNewPsw = true;
                                    if (hasWifiAssociate) {
                                        // Below Android N an associated drop only sets
                                        // isNeedUserNewPsw for the check after this chain. Example
                                        // on N and later: associate, drop, count 1, reconnect;
                                        // associate again, drop, count 2, and with the connecting
                                        // page up and no earlier prompt the password dialog opens.
                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            disconnectCount++;
                                            if (disconnectCount >= 2) {
                                                //wifi密码输入错误 提示用户要输入密码
                                                if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)
                                                        && mCameraWifi != null && needRetryNewPsw) {
                                                    needRetryNewPsw = false;

                                                    // The timeout and any pending finish are cancelled
                                                    // so neither fires while the user types.
                                                    CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.DISCONNECTED);
                                                    mHandler.removeCallbacks(finishRunnable);
                                                    mHandler.removeCallbacks(mCheckConnectStatusRunnable);
                                                    showInputPasswordDialog(true);
                                                }
                                            }else{
                                                //重连
                                                if(mCameraWifi != null){
                                                    WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                                                }
                                            }
                                        }

                                    }
                                } else {
                                    status = "已断开";
                                }
                            } else if (state == SupplicantState.DORMANT) {
                                status = "暂停活动";
                            } else if (state == SupplicantState.FOUR_WAY_HANDSHAKE) {
                                hasWifiAssociate = true;
                                status = "四路握手中...";
                            } else if (state == SupplicantState.GROUP_HANDSHAKE) {
                                status = "GROUP_HANDSHAKE";
                            } else if (state == SupplicantState.INACTIVE) {
                                status = "休眠中...";
                            } else if (state == SupplicantState.INVALID) {
                                status = "无效";
                            } else if (state == SupplicantState.SCANNING) {
                                status = "扫描中...";
                            } else if (state == SupplicantState.UNINITIALIZED) {
                                status = "未初始化";

                            } else {
                                status = String.valueOf(state);
                            }

                            // -1 means the broadcast carried no supplicant error.
                            int supl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                            Log.d("wifi", info.getSSID() + "|" + info.getBSSID() + "  status: " + status + "  errorCode:" + supl_error);
                            // A password failure is reported only after this session has associated
                            // with a camera network and has just seen it disconnect.
                            if (hasWifiAssociate && isNeedUserNewPsw && supl_error == WifiManager.ERROR_AUTHENTICATING && WifiHelper.getInstance().isCameraWifi(info)) {
                                // The password error page is shown first and, the first time only,
                                // the dialog opens over it; confirming a password switches back to
                                // the connecting page, while cancelling leaves the password error.
                                if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)
                                        && mCameraWifi != null) {
                                    stateErrorPage = ERROR_PAGE_PSW_ERROR;
                                    updateErrorPage();
                                    viewFlipper.setDisplayedChild(ERROR_PAGE);
                                    if (needRetryNewPsw) {
                                        needRetryNewPsw = false;
                                        showInputPasswordDialog(false);
                                    }
                                }
                            }
                        }, e -> {
                            L.d("WifiStateReceiver onreceive observable fail throwable:" + e.getMessage());
                        })
                        ;

            }
        }

    }

    /**
     * Logs the time from startTimestamp to now in whole seconds, so 45 300 ms is reported as "45".
     */
    private void deviceConnect() {
        long time = new Date().getTime() - startTimestamp;
        HashMap<String, String> map = new HashMap<>();
        map.put("duration", "" + time / 1000);
        map.put("result", "success");
        UmengStatistic.onUMengEvent(getContext(), "DeviceConnect_v2", map);
    }
}
