/*
 * Connects the phone to one camera's Wi-Fi access point and then opens the camera's stream,
 * switching a ViewFlipper between connecting, error, success and not-found pages. After the view
 * is created, checkCurrentWifiAndStartConnect checks whether the phone is already on the camera
 * network. If it is, the stream is opened at once. If not, location permission is checked first,
 * and then the code either connects straight to a given device or scans every two seconds for a
 * BSSID that equals the target's MAC. Each route ends in doConnectWifi, which either opens the
 * stream or starts the Wi-Fi connection with a two-minute timeout. Bus events, a supplicant-state
 * broadcast receiver and presenter callbacks then move the page on, sharing mCameraWifi, mHandler,
 * stateErrorPage, hasWifiAssociate and disconnectCount.
 */
package com.syvolin.car.camera.fragment;

import android.Manifest;
import android.app.Dialog;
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
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

import com.afollestad.materialdialogs.DialogAction;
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
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.WifiAdmin;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.BindCircleProgress;
import com.syvolin.car.camera.widget.InputWifiPasswordDialog;
import com.syvolin.carcamerabase.base.OnDialogButtonClick;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the presenter's view, so the presenter reports stream and mode results back through
 * openStreamSuccess, openStreamFailure, updateErrorPageState and showConnectSuccessView. It also
 * receives progress values from the circular progress widget.
 */
public class WifiConnectSpecificDeviceFragment extends MvpFragment<FraWifiConnectConstract.Presenter> implements BindCircleProgress.ProgressValueCallback, FraWifiConnectConstract.View {
    public static final String TAG = "WifiConnectSpecificFragment";
    /**
     * The next three constants and TARTGET_DEVICE_NO_FOUND_PAGE are child indices of viewFlipper,
     * passed to setDisplayedChild and getChildAt.
     */
    public static final int CONNECTING_PAGE = 0;
    public static final int ERROR_PAGE = 1;
    public static final int SUCCESS_PAGE = 2;

    private static final String SCHEME = "package";
    private static final int REQUEST_STARTCONNECT = 0x00;
    // seconds
    private static final int UPDATE_WIFI_INTERVAL = 2;
    // seconds
    private static final int CHECK_CONNECTING_STATUS_INTERVAL = 2 * 60;

	/**
	 * Index of the fourth flipper child. It is also stored in stateErrorPage by the bus handlers,
	 * where its value 3 equals ERROR_PAGE_NO_CONNECT and so selects the no-response text.
	 */
	public static final int TARTGET_DEVICE_NO_FOUND_PAGE = 3;

	/**
	 * Codes for stateErrorPage that choose the error texts in updateErrorPage. They are not
	 * flipper indices, even though ERROR_PAGE_PSW_ERROR has the same value as ERROR_PAGE.
	 */
	public static final int ERROR_PAGE_PSW_ERROR = 1;
	public static final int ERROR_PAGE_TIME_OUT = 2;
	public static final int ERROR_PAGE_NO_CONNECT = 3;
	public static final int ERROR_PAGE_IN_RECORDING = 4;
	public static final int ERROR_PAGE_START_SESSION = 5;
	public static final int ERROR_PAGE_CHANGE_MODE = 6;
	public static final int ERROR_PAGE_GET_SETTING = 7;

    @BindView(R.id.tv_bind_progress)
    TextView tvBindProgress;
    @BindView(R.id.cp_bind_progress)
	BindCircleProgress cpBindProgress;
    @BindView(R.id.viewFlipper)
	ViewFlipper viewFlipper;
    private String deviceType;
	/**
	 * The network being joined (SSID, BSSID, password). The scan, startConnect, onResume and
	 * item-click paths set or clear it, and most event handlers do nothing while it is null.
	 */
	CameraWifi mCameraWifi;
	private WifiAdmin wifiAdmin;
	/**
	 * Set when the user leaves for the system Wi-Fi settings and read once in onResume, which then
	 * connects to whatever network is current.
	 */
	private boolean enableManualConnect;

	/**
	 * Main-thread handler for the scan loop, the connect timeout, the delayed stream opening and
	 * the delayed finish. It is nulled in onDestroy after its callbacks are removed.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Makes sure the receiver offers the password dialog, or marks a password error, at most once.
	 */
	private boolean needRetryNewPsw = true;
    @BindView(R.id.btn_no_other_device)
	Button btnNoOtherDevice;
    @BindView(R.id.tv_search_fail)
	TextView tvSearchFail;
    @BindView(R.id.wifi_list_view)
	ListView wifiListView;
    @BindView(R.id.container_has_other_device)
	ViewGroup contaienrHasOtherDevice;
	/**
	 * Scan results that belong to other saved devices rather than the target. The list is rebuilt
	 * when the scan gives up, backs wifiListView, and is indexed by onItemClick.
	 */
	private ArrayList<ScanResult> hasDeviceWifis = new ArrayList<ScanResult>();
    @BindView(R.id.tv_device)
	TextView tvDevice;
    @BindView(R.id.rl_cp_bind_progress)
	RelativeLayout rlCpBindProgress;
	private List<ScanResult> scanResults;
	private StartScanRunnable mStartScanRunable;
	/**
	 * Snapshot of every saved CameraDevice, copied out of Realm on the first scan pass and
	 * searched by findCameraWifiByBSSID.
	 */
	private List<CameraDevice> mCameraDevices;
	private WifiListAdapter adapter;
	private CameraDevice targetDevice;
	private CameraDevice connectDevice;
	/**
	 * True once the supplicant reaches ASSOCIATING. Disconnects and authentication errors count
	 * only after that, and a newly entered password resets it.
	 */
	private boolean hasWifiAssociate;
	private CheckConnectStatusRunnable mCheckConnectStatusRunnable;
	private WifiStateReceiver wifiStateReceiver;
	private InputWifiPasswordDialog dialog;
	private RxPermissions rxPermissions;
	/**
	 * Set first in onDestroy so that updateErrorPage and isActive can tell the screen is going
	 * away.
	 */
	private boolean isDestroy;
    @BindView(R.id.btn_error_close)
	Button btnErrorClose;
    @BindView(R.id.tv_error_title)
	TextView tvErrorTitle;
    @BindView(R.id.tv_error_descri)
       TextView tvErrorDescri;
	/**
	 * Error code that updateErrorPage maps to texts; it must be set before that call.
	 */
	private int stateErrorPage;

	/**
	 * Disconnects from the target BSSID since the last password entry; the receiver reconnects on
	 * the first and asks for a password from the second on.
	 */
	private int disconnectCount;
	/**
	 * Posted two seconds after success to close the activity; error paths remove it so a failure
	 * shown later keeps the screen open.
	 */
	private Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			getActivity().finish();
              getActivity().overridePendingTransition(R.anim.fake_anim, R.anim.activity_close_bottom);
		}
	};

	/**
	 * The device is stored in a field directly rather than in the argument bundle; only deviceType
	 * goes through the arguments.
	 */
	public static WifiConnectSpecificDeviceFragment newInstance(String deviceType,CameraDevice connectDevice) {

		Bundle args = new Bundle();
		args.putSerializable("deviceType", deviceType);
		WifiConnectSpecificDeviceFragment fragment = new WifiConnectSpecificDeviceFragment();
		fragment.setArguments(args);
		fragment.connectDevice=connectDevice;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Registered before the early return below, which matches onDestroy unregistering without
        // a check.
        BusUtil.register(this);
		Bundle arguments = getArguments();
		deviceType = arguments.getString("deviceType");

		// The device to reach is the one given, else the manager's current device. Scan matching
		// compares its deviceMac with each BSSID.
		targetDevice = connectDevice != null ? connectDevice : CameraDeviceManager.getInstance().getCurrentDevice();
		if(targetDevice==null){
			getActivity().finish();
			return;
		}
        L.d("HUANGWifiConnectSpecificDeviceFragment onCreate targetDevice deviceMac ="+targetDevice.realmGet$deviceMac()+",deviceSn="+targetDevice.realmGet$deviceSn()+",wifiSsid="+targetDevice.realmGet$wifiSsid());
		wifiStateReceiver = new WifiStateReceiver();
		// Listens for connectivity, supplicant-state and Wi-Fi on/off changes; only supplicant
		// changes lead to any action in WifiStateReceiver.
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);// 网络状态变化广播
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(wifiStateReceiver, intentFilter);
		rxPermissions = new RxPermissions(getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, so ButterKnife binds the views straight from this
		// tree.
		View view = inflater.inflate(R.layout.fragment_connect_specific, null);
		ButterKnife.bind(this, view);
		return view;

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With no device to reach, onCreate has already finished the screen.
		if (targetDevice == null) {
			return;
		}
		wifiListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		cpBindProgress.setProgressValueCallback(this);
		// The running animation feeds progressValue, which drives the percentage text.
		cpBindProgress.startAnimation();
		checkCurrentWifiAndStartConnect();
	}

	/**
	 * Shows the target's nickname and the connecting page, then checks asynchronously whether the
	 * phone is already on connectDevice's network.
	 */
	private void checkCurrentWifiAndStartConnect() {
		tvDevice.setText(targetDevice.realmGet$deviceNick());
		viewFlipper.setDisplayedChild(CONNECTING_PAGE);
		Subscription subscription = WifiHelper.getInstance()
      .isSpecificCameraWifiAsync(getContext(),connectDevice)
      .map(new Func1<Boolean, Boolean>() {
        @Override
        public Boolean call(Boolean isCameraConnected) {
          // Runs on the io scheduler. On a match it stores the device's Wi-Fi as current and marks
          // the shared state as connected before the main-thread subscriber acts.
          if (isCameraConnected) {
            WifiManager wifiManager =
                (WifiManager) getActivity()
                    .getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
              mCameraWifi = connectDevice.toCameraWifi();
              WifiHelper.getInstance().setCurrentCameraWifi(mCameraWifi);
              L.e("=====>wifi connection info state: connected(WifiConnectSpecificDeviceFragment)");
              CameraStateUtil.getInstance().connectInfo =
                  new CameraWifiConnectInfo(CameraWifiConnectInfo.CONNECTED);
            }
          }
          return isCameraConnected;
        }
      })
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isCameraConnected) {
						if (isCameraConnected) {
							// Below Android M the stream opens at once. From M on, the Wi-Fi
							// network is registered first and the stream request waits two
							// seconds.
							if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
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
                        }else{
							// Not on the camera network yet, so location permission and location
							// services are checked before any scan or connect.
							startCheckPermissionBeforeSearch();
						}
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
						// errors are ignored
                    }
                });
		addSubscription(subscription);
	}


	private void updateErrorPage() {
		//返回主页需要重置连接状态标识位
		L.e("=====>wifi connection info state: disconnected(WifiConnectSpecificDeviceFragment)");
		CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.DISCONNECTED);

		if(isDestroy){
			return ;
		}
		cpBindProgress.cancelAnimation();
		cpBindProgress.clearAnimation();
		mHandler.removeCallbacks(finishRunnable);
		mHandler.removeCallbacks(mCheckConnectStatusRunnable);
		switch (stateErrorPage){
			case ERROR_PAGE_PSW_ERROR :
				tvErrorTitle.setText(R.string.first_connect_failure);
				tvErrorDescri.setText(R.string.first_connect_failure_psw_error);
				break;
			case ERROR_PAGE_TIME_OUT:
				tvErrorTitle.setText(R.string.first_connect_failure);
				tvErrorDescri.setText(R.string.first_connect_failure_timeout);
				break;
			case ERROR_PAGE_NO_CONNECT:
			case ERROR_PAGE_GET_SETTING:
			case ERROR_PAGE_CHANGE_MODE:
			case ERROR_PAGE_START_SESSION:
				tvErrorTitle.setText(R.string.first_connect_failure);
				tvErrorDescri.setText(R.string.first_connect_failure_no_response);
				break;
			case ERROR_PAGE_IN_RECORDING:
			case WifiConnectFirstFragment.ERROR_PAGE_EMERGENCY:
				tvErrorTitle.setText(R.string.first_connect_failure);
				tvErrorDescri.setText(R.string.first_connect_failure_emergency);
				break;
			case WifiConnectFirstFragment.ERROR_PAGE_BE_CONNECTED:
				tvErrorTitle.setText(R.string.first_connect_failure);
				tvErrorDescri.setText(R.string.first_connect_failure_be_connected);
				break;
			case WifiConnectFirstFragment.ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI:
				tvErrorTitle.setText(R.string.first_connect_failure);
				tvErrorDescri.setText(UIUtils.getString(R.string.first_connect_failure_need_forget_manual,mCameraWifi.realmGet$ssid()));
				break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@OnClick(R.id.fl_close)
	void onCancelIvClick() {
		if (getActivity() != null) {
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.fake_anim, R.anim.slide_out_bottom);
		}
	}


    /**
     * RxPermissions asks for both location permissions and emits a single boolean, which is true
     * only if both are granted. If both GPS and network location are off, the user is only pointed
     * to the location settings and no search starts.
     */
    private void startCheckPermissionBeforeSearch(){
    	try {
    		rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    		.subscribe(new Action1<Boolean>() {
    			@Override
    			public void call(Boolean granted) {
    				if(granted){
    					LocationManager alm = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
						if (!alm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {//GPS和网络定位都未开启时弹框提醒
							getHelper().showDialog(R.string.open_location_message, R.string.cancel, R.string.to_setting, new OnDialogButtonClick() {

								@Override
								public void onPositive(Dialog dialog) {
									startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));    //跳转到定位选项
								}

								@Override
								public void onNegative(Dialog dialog) {
								}
							});
						}else {
							// With a device passed to newInstance the code connects to it
							// directly; otherwise it scans for the target's BSSID.
							if(connectDevice!=null){
								startConnect();
							}else{
								startSerching();
							}
						}
    				}else{
    					// When permission is denied, the positive button opens this app's details
    					// page in the system settings.
    					getHelper().showDialog(R.string.permission_deny_message,
								R.string.cancel, R.string.to_setting, new OnDialogButtonClick() {
									@Override
									public void onPositive(Dialog dialog) {
										Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts(SCHEME, getActivity().getPackageName(), null));
										startActivity(intent);
									}

									@Override
									public void onNegative(Dialog dialog) {
									}
								});
    				}
    			}
    		});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * Stores whether Wi-Fi was on before openWifi turns it on (0 for on, 1 for off). It then
	 * starts a scan and schedules the first StartScanRunnable pass two seconds later.
	 */
	private void startSerching() {
		WifiManager wifiManager = (WifiManager) getActivity()
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		//获取wifi是否打开
		if (wifiManager.isWifiEnabled()) {
			L.d("wifi open : true");
			PreferenceUtil.getInstance().putInt(Constants.IS_WIFI_OPEN_STATUS, 0);
		}else{
			L.d("wifi open : false");
			PreferenceUtil.getInstance().putInt(Constants.IS_WIFI_OPEN_STATUS, 1);
		}
		viewFlipper.setDisplayedChild(CONNECTING_PAGE);

		wifiAdmin = new WifiAdmin(getActivity());
		wifiAdmin.openWifi();
		wifiAdmin.startScan();
		mStartScanRunable = new StartScanRunnable(wifiAdmin);
		mHandler.postDelayed(mStartScanRunable, UPDATE_WIFI_INTERVAL * 1000);
	}
	/**
	 * Builds mCameraWifi from connectDevice, with a default password if none is saved. If the
	 * phone is not already on that network it disconnects from the current one first, and then
	 * hands over to doConnectWifi.
	 */
	private void startConnect(){
		L.d("WifiConnectSpecificFragmentstartConnect ");
		viewFlipper.setDisplayedChild(CONNECTING_PAGE);
		wifiAdmin = new WifiAdmin(getActivity());
		mCameraWifi = getCameraWifi();
		boolean isCameraConnected=WifiHelper.getInstance().isSpecificCameraWifi(getActivity(),connectDevice);
		L.d(TAG+",startConnect result="+isCameraConnected);
		if (!isCameraConnected) {
			WifiHelper.getInstance().getWifiAdmin().disconnect();
		}else{
			wifiAdmin.openWifi();
		}
		doConnectWifi(mCameraWifi);
	}

    /**
     * Accepts the event only when it matches the network being joined, either by SSID with the
     * surrounding quotes that WifiInfo adds removed, or by BSSID. Any other network, or a missing
     * mCameraWifi, is ignored.
     */
    @Subscribe
    public void onWifiConnectedEvent(CameraWifiConnectedEvent event) {
        if (event.info == null || mCameraWifi == null
                || !(event.info.getSSID().replace("\"", "").equals(mCameraWifi.realmGet$ssid()) || event.info.getBSSID().equals(mCameraWifi.realmGet$bssid()))) {
            L.d("CameraWifiConnectedEvent not we need   event.info:"+event.info+"    mCameraWifi:"+mCameraWifi);
			if(event.info!=null){
				L.d("CameraWifiConnectedEvent not we need   event.info.getBSSID():"+event.info.getBSSID());
			}
			if(mCameraWifi!=null){
				L.d("CameraWifiConnectedEvent not we need   mCameraWifi.bssid:"+mCameraWifi.realmGet$bssid());
			}
            return;
        }
        L.d("CameraWifiConnectedEvent is we need and start 8001 request");
        requestCameraStream();
    }

	/**
	 * Does nothing once the error page is showing. Otherwise it stops the scan loop so no later
	 * pass can start another connect, and opens the stream after two seconds.
	 */
	private void requestCameraStream() {
		if(viewFlipper.getDisplayedChild() ==ERROR_PAGE){
			return;
		}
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
	 * Ignored while the password dialog is open or once the connecting page is gone, so a late
	 * failure cannot replace an error or success page.
	 */
	@Subscribe
	public void onCameraConnectFailedEvent(CameraConnectFailedEvent event) {
		if (dialog == null || !dialog.isShow()) {
			if(viewFlipper.getCurrentView()==viewFlipper.getChildAt(CONNECTING_PAGE)){
				stateErrorPage = TARTGET_DEVICE_NO_FOUND_PAGE;
				updateErrorPage();
				viewFlipper.setDisplayedChild(ERROR_PAGE);
			}
		}
	}

	@Subscribe
	public void onCameraWifiDisconnectedEvent(CameraWifiDisconnectedEvent event) {
		L.d(TAG+"WifiConnectSpecificDeviceFragment onCameraWifiDisconnectedEvent");
		if(viewFlipper.getCurrentView()==viewFlipper.getChildAt(CONNECTING_PAGE)){
			stateErrorPage = TARTGET_DEVICE_NO_FOUND_PAGE;
			updateErrorPage();
			viewFlipper.setDisplayedChild(ERROR_PAGE);
		}
	}


	/**
	 * Clears the shared camera state before asking the presenter to open the stream; the result
	 * comes back through openStreamSuccess or openStreamFailure.
	 */
	final void openCameraStream() {
		L.d(TAG+" openCameraStream ");
		CameraStateUtil.getInstance().resetState();
		mvpPresenter.openCameraStream();
	}
	/**
	 * The animation value is scaled against 280, so 140 shows "50%" and 280 shows "100%".
	 */
	@Override
	public void progressValue(final float value) {
		tvBindProgress.setText((int) (value / 280.0f * 100) + "%");
	}
	
	/**
	 * One pass of the scan loop, where count is the pass number kept in StartScanRunnable. The
	 * first camera result whose BSSID equals the target's MAC is connected to. With no camera
	 * results but the phone already on a camera network, that current connection is used instead.
	 */
	private void startScan(WifiAdmin wifiAdmin, int count) {
	 	 scanResults = getScanResults(wifiAdmin);
		if (mCameraDevices == null) {
			Realm realm = RealmHelper.getInstance().getRealm();
			mCameraDevices = realm.copyFromRealm(realm.where(CameraDevice.class).findAll());
            for(int i=0;i<mCameraDevices.size();i++){
                L.d("HUANGWifiConnectSpecificDeviceFragment wifiSsid="+mCameraDevices.get(i).realmGet$wifiSsid()
                +",deviceSn="+mCameraDevices.get(i).realmGet$deviceSn());
            }
		}
		L.d(TAG+"startScan scanResults=" + scanResults.size());
		if (scanResults.size() > 0) {
			ScanResult firstResult = null;
			for (ScanResult result : scanResults) {
				if (!TextUtils.isEmpty(result.BSSID)) {
					if (result.BSSID.equals(targetDevice.realmGet$deviceMac())) {
						firstResult=result;
						break;
					}
				}
			}
			if (firstResult != null) {
				mCameraWifi = getCameraWifi(firstResult);
				doConnectWifi(mCameraWifi);
				return;
			}
		}else if(scanResults.size()==0&&WifiHelper.getInstance().isCameraWifiConnected(getActivity())){
			viewFlipper.setDisplayedChild(CONNECTING_PAGE);
			mCameraWifi = new CameraWifi();
			mCameraWifi.realmSet$ssid(wifiAdmin.getSSID().replace("\"", ""));
			mCameraWifi.realmSet$bssid(wifiAdmin.getBSSID());
			doConnectWifi(mCameraWifi);
			return;
		}
		// keep scanning for about two minutes
		if (count < 2 * 60 / UPDATE_WIFI_INTERVAL - 1) {
			mHandler.postDelayed(mStartScanRunable, UPDATE_WIFI_INTERVAL * 1000);
		} else {
			// After giving up, collects results whose BSSID matches another saved device but not
			// the target. If there are any, they are listed; otherwise the no-other-device button
			// is shown. The not-found page is shown either way.
			hasDeviceWifis.clear();
			cpBindProgress.cancelAnimation();
			cpBindProgress.clearAnimation();
			if(scanResults.size()>0){
				for(ScanResult result:scanResults){
					for (CameraDevice cameraDevice : CameraDeviceManager.getInstance().getLocalDeviceList()) {
	                  if (!TextUtils.isEmpty(result.BSSID)
	                          && !TextUtils.isEmpty(cameraDevice.realmGet$deviceMac())
	                          && !TextUtils.isEmpty(targetDevice.realmGet$deviceMac())
	                          && result.BSSID.equals(cameraDevice.realmGet$deviceMac())
	                          && !cameraDevice.realmGet$deviceMac().equals(targetDevice.realmGet$deviceMac())) {
	                      // The break adds each scan result at most once, even if several saved
	                      // devices share that MAC.
	                      hasDeviceWifis.add(result);
	                      break;
	                  }
						
					}
				}
				if(hasDeviceWifis.size()>0){
					//当搜索到其他已添加设备的WiFi时
					btnNoOtherDevice.setVisibility(View.INVISIBLE);
					contaienrHasOtherDevice.setVisibility(View.VISIBLE);
					WifiListAdapter adapter = new WifiListAdapter(getActivity(), hasDeviceWifis,CameraDeviceManager.getInstance().getLocalDeviceList());
					wifiListView.setAdapter(adapter);
				}else{
					//没有搜索到其他已添加设备的WiFi
					btnNoOtherDevice.setVisibility(View.VISIBLE);
					contaienrHasOtherDevice.setVisibility(View.INVISIBLE);
				}
				
			}else{
				//没有搜索到网络
				btnNoOtherDevice.setVisibility(View.VISIBLE);
				contaienrHasOtherDevice.setVisibility(View.INVISIBLE);
			}
			viewFlipper.setDisplayedChild(TARTGET_DEVICE_NO_FOUND_PAGE);
        }
    }
	
	
	/**
	 * Removes every non-camera network from the list that getWifiList returned, working in place
	 * through the iterator, and returns that same list.
	 */
	private List<ScanResult> getScanResults(WifiAdmin wifiAdmin) {
		List<ScanResult> wifiList = wifiAdmin.getWifiList();
		ListIterator<ScanResult> listIterator = wifiList.listIterator();
		while (listIterator.hasNext()) {
			ScanResult next = listIterator.next();
            if (!WifiHelper.getInstance().isCameraWifi(next.SSID, next.BSSID)) {
                listIterator.remove();
            }
		}
        return wifiList;
    }

	@Override
	public void onDestroy() {
		// Set before anything else, so an updateErrorPage call racing with teardown only resets
		// the connect state.
		isDestroy = true;
		super.onDestroy();
		mHandler.removeCallbacks(mStartScanRunable);
		mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        mHandler.removeCallbacks(finishRunnable);
        cpBindProgress.cancelAnimation();
        cpBindProgress.clearAnimation();
		mStartScanRunable=null;
		mCheckConnectStatusRunnable=null;
		mHandler=null;
		BusUtil.unregister(this);
		// Not registered when onCreate found no device to reach.
		if (wifiStateReceiver != null) {
			getActivity().unregisterReceiver(wifiStateReceiver);
		}
		L.d("rtsp wifiConnectSpecificDeviceFragment doStopStatusNotify isSessionStart"+CameraStateUtil.getInstance().isSessionStart);
		// Status notifications are stopped only if no camera session was started; after a session
		// starts they are left running.
		if(!CameraStateUtil.getInstance().isSessionStart){
			try {
				L.d("rtsp wifiConnectSpecificDeviceFragment doStopStatusNotify");
				UIUtils.doStopStatusNotify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Clears the current network, ignores positions past the list, and makes the saved device
	 * whose MAC equals the clicked BSSID the new target before running the whole check again.
	 */
	@OnItemClick(R.id.wifi_list_view)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCameraWifi = null;
		if(hasDeviceWifis.size()<position+1){
			return;
		}
		//摄像头wifi
		ScanResult cameraWifi=hasDeviceWifis.get(position);


		for (CameraDevice item : CameraDeviceManager.getInstance().getLocalDeviceList()) {
			if (!TextUtils.isEmpty(cameraWifi.BSSID)
						  && !TextUtils.isEmpty(item.realmGet$deviceMac())
						  && cameraWifi.BSSID.equals(item.realmGet$deviceMac())) {
				targetDevice=item;
				break;
			}
		}


		if(targetDevice==null){
			throw new RuntimeException("no found the clicked WIFI device");
		}

		checkCurrentWifiAndStartConnect();
	}

	/**
	 * Stores cameraWifi as the current camera network and then checks by mCameraWifi's BSSID.
	 * Every caller passes mCameraWifi, so both refer to the same network. Already connected leads
	 * to opening the stream; otherwise the Wi-Fi connection is started.
	 */
	private void doConnectWifi(CameraWifi  cameraWifi) {
		WifiHelper.getInstance().setCurrentCameraWifi(cameraWifi);
		viewFlipper.setDisplayedChild(CONNECTING_PAGE);
		addSubscription(WifiHelper.getInstance().isSpecificCameraWifiAsync(getContext(),mCameraWifi.realmGet$bssid())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean isCameraConnected) {
                  L.d(TAG+"  onItemClick  isCameraConnected:" + isCameraConnected);
                  if(isCameraConnected){
                    L.e("=====>wifi connection info state: connected 2 (WifiConnectSpecificDeviceFragment)");
                    CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.CONNECTED);
    				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
    					openCameraStream();
    				}else{
    					WifiHelper.getInstance().registerWiFiNetwork();
						mHandler.postDelayed(new Runnable() {
	    					@Override
	    					public void run() {
	    						openCameraStream();
	    					}
	    				},2000);
    				}
    			}else{
        			startConnectWIFIAndCamera();
    			}
    			
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));
	}
	/**
	 * Does nothing without mCameraWifi. Removing the callback before posting keeps one timeout
	 * pending at a time, and 2 * 60 seconds gives 120000 ms.
	 */
	public void startConnectWIFIAndCamera(){
		if (mCameraWifi != null) {
			viewFlipper.setDisplayedChild(CONNECTING_PAGE);
			WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
			if (mCheckConnectStatusRunnable == null) {
				mCheckConnectStatusRunnable = new CheckConnectStatusRunnable();
			}
			mHandler.removeCallbacks(mCheckConnectStatusRunnable);
			mHandler.postDelayed(mCheckConnectStatusRunnable, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
		}
	}
	
	/**
	 * A saved device with this BSSID supplies its stored Wi-Fi. If the broadcast SSID differs, the
	 * Realm record and the returned SSID are updated to the scanned one. An unknown BSSID gets a
	 * default password chosen by whether the SSID starts with WIFI_PREFIX. mCameraDevices must
	 * already be loaded, which startScan does.
	 */
	private CameraWifi getCameraWifi(ScanResult scanResult) {
		CameraWifi cameraWifi = null;
		CameraDevice cameraDevice = findCameraWifiByBSSID(scanResult.BSSID);
              if (cameraDevice != null) {
			cameraWifi = cameraDevice.toCameraWifi();
                  L.d("HUANGWifiConnectSpecificDeviceFragment cameraWifi  ssid ="+cameraWifi.realmGet$ssid()+",bssid="+cameraWifi.realmGet$bssid());
                  if(!cameraWifi.realmGet$ssid().equals(scanResult.SSID)){
                       L.d("HUANGWifiConnectSpecificDeviceFragment getCameraWifi 不等于 " );
                       cameraDevice.realmSet$wifiSsid(scanResult.SSID);
                       RealmHelper.getInstance().saveToRealm(cameraDevice);
                       cameraWifi.realmSet$ssid(scanResult.SSID);
                  }
		} else {
			String password = null;
			if(scanResult.SSID.startsWith(Constants.WIFI_PREFIX)){
				password="1234567890";
			}else{
				password="12345678";
			}
               cameraWifi = new CameraWifi(scanResult.SSID, scanResult.BSSID, password);
          }
		return cameraWifi;
	}	
	/**
	 * Returns null without connectDevice. A missing password is filled with the prefix-based
	 * default, and an empty SSID takes the non-prefix default.
	 */
	private CameraWifi getCameraWifi() {
		CameraWifi cameraWifi = null;
		if(connectDevice!=null){
			cameraWifi=connectDevice.toCameraWifi();
            L.d("HUANGWifiConnectSpecificDeviceFragment cameraWifi  ssid ="+cameraWifi.realmGet$ssid()+",bssid="+cameraWifi.realmGet$bssid());
            if(TextUtils.isEmpty(cameraWifi.realmGet$password())){
                if(TextUtils.isEmpty(cameraWifi.realmGet$ssid())||!cameraWifi.realmGet$ssid().startsWith(Constants.WIFI_PREFIX)){
                    cameraWifi.realmSet$password("12345678");
                }else{
                    cameraWifi.realmSet$password("1234567890");
                }
                L.d("HUANGWifiConnectSpecificDeviceFragment cameraWifi2  ssid ="+cameraWifi.realmGet$ssid()+",bssid="+cameraWifi.realmGet$bssid());
            }
		}
		return cameraWifi;
	}

	/**
	 * Linear search in which the first saved device whose MAC equals the given BSSID wins; a null
	 * BSSID returns null.
	 */
	private CameraDevice findCameraWifiByBSSID(String deviceMac) {
		if (deviceMac == null) {
			return null;
		}
		Iterator<CameraDevice> iterator = mCameraDevices.iterator();
		while (iterator.hasNext()) {
			CameraDevice  cameraDevice = iterator.next();
			if (deviceMac.equals(cameraDevice.realmGet$deviceMac())) {
				return cameraDevice;
			}
		}
		return null;
	}
	
	/**
	 * The same instance is reposted on each pass, so count carries over; each startSerching
	 * creates a new one, which starts again from zero.
	 */
	private class StartScanRunnable implements Runnable {
		private final WifiAdmin wifiAdmin;
	    private int count;
		
		public StartScanRunnable(WifiAdmin wifiAdmin) {
			this.wifiAdmin = wifiAdmin;
		}

		@Override
		public void run() {
            count++;
			L.d(TAG+" count=" + count);
            startScan(wifiAdmin, count);
		}
	}
	/**
	 * Wi-Fi on/off changes are only logged. Each supplicant change reads the connection info on
	 * the io scheduler and handles it on the main thread.
	 */
	class WifiStateReceiver extends BroadcastReceiver {
		/**
		 * Cleared when association starts and read when a connection completes.
		 */
		boolean isConnecting=false;

		private WifiStateReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				// WiFi开关
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
				L.d("wifi stat: " + wifiState);
			} else if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
					&& intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
				Observable.just(1).map(new Func1<Integer, WifiInfo>() {
					@Override
					public WifiInfo call(Integer integer) {
						WifiManager wifiManager =
								(WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
						return wifiManager.getConnectionInfo();
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<WifiInfo>() {
					@Override
					public void call(WifiInfo wifiInfo) {
						SupplicantState supplicantState = wifiInfo.getSupplicantState();
						String s = null;
						boolean isDisconnect = false;
						// The strings assigned to s serve only as labels for the log line below.
						if (supplicantState == SupplicantState.ASSOCIATED) {
							s = "关联AP完成";
						} else if (supplicantState == SupplicantState.AUTHENTICATING) {
							s = "正在验证";
						} else if (supplicantState == SupplicantState.ASSOCIATING) {
							isConnecting = false;
							hasWifiAssociate = true;
							s = "正在关联AP...";
						} else if (supplicantState == SupplicantState.COMPLETED) {
							s = "已连接: " + wifiInfo.getSSID();
							// Completing a connection to a non-camera network while a camera
							// connect is pending only posts a delayed log line.
							if (viewFlipper.getDisplayedChild() != ERROR_PAGE && !WifiHelper.getInstance().isCameraWifi(wifiInfo) && mCameraWifi != null) {
								if (!isConnecting) {
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											L.d("WifiConnectSpecificFragement wifi receiver already connect to other wifi");
										}
									}, 1000);
								}
							}
						} else if (supplicantState == SupplicantState.DISCONNECTED) {
							// On N and later, after association, a disconnect from the target
							// BSSID is counted. The first one reconnects. From the second on, the
							// connect state is cleared, the pending finish and timeout are removed
							// and the password is asked for, only once.
							if (mCameraWifi != null && mCameraWifi.realmGet$bssid() != null
								&& mCameraWifi.realmGet$bssid().equals(wifiInfo.getBSSID()) && hasWifiAssociate && Build.VERSION
								.SDK_INT >= Build.VERSION_CODES.N) {
								disconnectCount++;
								L.d("=====>wifi disconnectCount= " + disconnectCount);
								if (disconnectCount >= 2) {

									if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE) && mCameraWifi != null) {
										if (needRetryNewPsw) {
											needRetryNewPsw = false;
											L.e("=====>wifi connection info state: disconnected 2 (WifiConnectSpecificDeviceFragment)");
											CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.DISCONNECTED);
											mHandler.removeCallbacks(finishRunnable);
											mHandler.removeCallbacks(mCheckConnectStatusRunnable);
											showInputPasswordDialog(true);
										}
									}
								} else {
									if (mCameraWifi != null) {
										WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
									}
								}
							}
							s = "已断开";
							isDisconnect = true;
						} else if (supplicantState == SupplicantState.DORMANT) {
							s = "暂停活动";
						} else if (supplicantState == SupplicantState.FOUR_WAY_HANDSHAKE) {
							s = "四路握手中...";
						} else if (supplicantState == SupplicantState.GROUP_HANDSHAKE) {
							s = "GROUP_HANDSHAKE";
						} else if (supplicantState == SupplicantState.INACTIVE) {
							s = "休眠中...";
						} else if (supplicantState == SupplicantState.INVALID) {
							s = "无效";
						} else if (supplicantState == SupplicantState.SCANNING) {
							s = "扫描中...";
						} else if (supplicantState == SupplicantState.UNINITIALIZED) {
							s = "未初始化";
						} else {
							s = String.valueOf(supplicantState);
						}
						// The supplicant error code, or -1 when the broadcast carries none.
						int supl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
						Log.d("wifi",
								wifiInfo.getSSID() + "|" + wifiInfo.getBSSID() + "  status: " + s + "  errorCode:" + supl_error);
						// An authentication error right after a disconnect, on a camera network or
						// one whose SSID reads as unknown, goes straight to the password error
						// page without offering the dialog.
						if (hasWifiAssociate && isDisconnect && supl_error == WifiManager.ERROR_AUTHENTICATING && (
							WifiHelper.getInstance().isCameraWifi(wifiInfo) || wifiInfo.getSSID().contains("<unknown ssid>"))) {
							if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE) && mCameraWifi != null) {
								stateErrorPage = ERROR_PAGE_PSW_ERROR;
								updateErrorPage();
								viewFlipper.setDisplayedChild(ERROR_PAGE);
								// Clearing the flag stops a later repeated disconnect from also
								// opening the password dialog.
								if (needRetryNewPsw) {
									needRetryNewPsw = false;
								}
							}
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						L.d("WifiStateReceiver onreceive observable fail throwable:"+throwable.getMessage());
					}
				});


			}
		}
	}


	/**
	 * 显示输入旧密码框
	 * isManualPswError
	 */
  private void showInputPasswordDialog(final boolean isManualPswError) {
    if (mCameraWifi == null) {
      return;
    }

    if (dialog == null) {
      dialog = new InputWifiPasswordDialog(getContext());
      dialog.setOpWifiPasswordInputListener(
          new InputWifiPasswordDialog.OpWifiPasswordInputListener() {
            @Override
            public void onConfirmClicked(String psw) {
              L.d(TAG+" InputWifiPasswordDialog  onConfirmClicked   isManualPswError:"+isManualPswError);
              mCameraWifi.realmSet$password(psw);

            	boolean forgetResult= WifiHelper.getInstance().forgetSSID(mCameraWifi.realmGet$ssid());
            	L.d(TAG+",forgetResult="+forgetResult);
            	if(forgetResult){
	            	// Resetting association and the disconnect count lets the receiver judge the
	            	// new attempt from scratch, and the timeout is armed again for the full two
	            	// minutes.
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
		            L.d(TAG+" forget "+mCameraWifi.realmGet$ssid()+" fail.  ");
		            stateErrorPage = WifiConnectFirstFragment.ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI;
		            updateErrorPage();
		            viewFlipper.setDisplayedChild(ERROR_PAGE);
            	}
            }

            @Override
            public void onCancelClicked() {
            	L.d(TAG+" InputWifiPasswordDialog  onCancelClicked  isManualPswError:"+isManualPswError);
		            if(!isManualPswError){
			            stateErrorPage=ERROR_PAGE_PSW_ERROR;
			            updateErrorPage();
			            viewFlipper.setDisplayedChild(ERROR_PAGE);
		            }else{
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
	 * Opening the stream ends the connect timeout. Status notifications are started, and the
	 * presenter is asked to change mode with the vendor from the result.
	 */
	@Override
	public void openStreamSuccess(CmdResult cmdResult) {
		L.d(TAG+" openStreamSuccess  cmdResult.vendor="+cmdResult.vendor);
		if (mCheckConnectStatusRunnable != null && mHandler != null) {
			mHandler.removeCallbacks(mCheckConnectStatusRunnable);
		}
		L.d("NotifyThread WifiConnectSpecificDeviceFragment openStreamSuccess");
		UIUtils.doStartStatusNotify();
		mvpPresenter.changeMode("1", cmdResult.vendor);
	}

	/**
	 * Records a failure analytics event and shows the session error only if the connecting page is
	 * still up, then drops the camera Wi-Fi either way.
	 */
	@Override
	public void openStreamFailure(String message) {
		if (mCheckConnectStatusRunnable != null && mHandler != null) {
			mHandler.removeCallbacks(mCheckConnectStatusRunnable);
		}
		HashMap<String,String> map=new HashMap<>();
		map.put("result","fail_8001");
		UmengStatistic.onUMengEvent(getActivity(),"CameraConnect_v2",map);
		if(viewFlipper!=null){
			if(viewFlipper.getCurrentView()==viewFlipper.getChildAt(CONNECTING_PAGE)){
				stateErrorPage =  ERROR_PAGE_START_SESSION;	// start session failed
				updateErrorPage();
				viewFlipper.setDisplayedChild(ERROR_PAGE);
			}
		}
		WifiHelper.getInstance().disconnectCameraWifi();

		L.d(TAG+" openStreamFailure  8001");
	}

	/**
	 * Unlike the other failure paths, this one shows the error page whatever page is current, and
	 * it reports the state code in the analytics event.
	 */
	@Override
	public void updateErrorPageState(int state) {
		HashMap<String,String> map=new HashMap<>();
		map.put("result","fail_state_"+state);
		UmengStatistic.onUMengEvent(getActivity(),"CameraConnect_v2",map);
		stateErrorPage = state;
		updateErrorPage();
		viewFlipper.setDisplayedChild(ERROR_PAGE);
		WifiHelper.getInstance().disconnectCameraWifi();
		L.d(TAG+" onConnectError state="+state);
	}

	/**
	 * Marks the shared state connected and closes the screen two seconds after the success page
	 * appears, unless an error path removes finishRunnable first.
	 */
	@Override
	public void showConnectSuccessView(String vendor) {
		if (getActivity() != null) {
			viewFlipper.setDisplayedChild(SUCCESS_PAGE);
			CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.CONNECTED);
			mHandler.postDelayed(finishRunnable, 2000);
		}
		cpBindProgress.setConnectSuccess();
		tvBindProgress.setText("100%");
		HashMap<String,String> map=new HashMap<>();
		map.put("result","success");
		map.put("vendor",vendor);
		UmengStatistic.onUMengEvent(getActivity(),"CameraConnect_v2",map);
	}



	/**
	 * Runs once after returning from the system Wi-Fi settings. The network the phone is on now,
	 * with its SSID quotes removed and no password, becomes mCameraWifi and goes through
	 * doConnectWifi.
	 */
	@Override
	public void onResume() {
		super.onResume();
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
	 * The message names mCameraWifi's SSID when a network is known and uses the generic text
	 * otherwise.
	 */
	public void manualConnect(View view) {
		String content = mCameraWifi != null
				? String.format(getString(R.string.manual_connect_content_bind), mCameraWifi.realmGet$ssid())
				: getString(R.string.manual_connect_content_first);
		new MaterialDialog.Builder(getActivity())
				.title(R.string.manual_connect_title)
				.content(content)
				.positiveText(R.string.button_select_wifi)
				.negativeText(R.string.cancel)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						// reconnect with the network chosen in the system settings once resumed
						enableManualConnect = true;
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						startActivity(intent);
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
					}
				})
				.show();
	}

	/**
	 * The two-minute connect timeout. While the password dialog is open it waits another full
	 * interval; after that it shows the time-out error only if the connecting page is still
	 * showing.
	 */
	private class CheckConnectStatusRunnable implements Runnable {
		public CheckConnectStatusRunnable() {
		}

		@Override
		public void run() {
			L.d(TAG+" CheckConnectStatusRunnable  run");
			if(dialog!=null&&dialog.isShow()){
				LogTools.d("czc_wifi_connect", "CheckConnectStatusRunnable--正在显示输入框--fragment==null---隔10s再次检查");
				mHandler.removeCallbacks(this);
				mHandler.postDelayed(this, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
				return;
			}else{
				LogTools.d("czc_wifi_connect", "CheckConnectStatusRunnable--输入框不再显示--fragment==null---11111111");
				if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {
					LogTools.d("czc_wifi_connect", "CheckConnectStatusRunnable--输入框不再显示--fragment==null---222222进入到错误页面");
					stateErrorPage = ERROR_PAGE_TIME_OUT;
					updateErrorPage();
					viewFlipper.setDisplayedChild(ERROR_PAGE);
				}
			}
		}
	}

  @Override
  protected FraWifiConnectConstract.Presenter createPresenter() {
    return new FraWifiConnectPresenter(this);
  }

  /**
   * Reports false from the moment onDestroy starts.
   */
  @Override public boolean isActive() {
    return !isDestroy;
  }

}
