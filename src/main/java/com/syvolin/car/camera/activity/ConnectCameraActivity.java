/*
 * Hosts the Wi-Fi camera connection flow. The static startConnect helpers pack the connect mode,
 * device type, serial and optional Wi-Fi credentials into an Intent, and onCreate reads them back
 * to choose a fragment. A first connect shows WifiConnectFirstFragment; reconnecting a known
 * device shows WifiConnectSpecificDeviceFragment with the device found by serial. The
 * first-connect flag survives recreation through the saved instance state. The fragment is added,
 * and a DeviceConnectEvent posted, only on a fresh start, since the fragment manager restores the
 * fragment otherwise.
 */
package com.syvolin.car.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.DeviceConnectEvent;
import com.syvolin.car.camera.fragment.WifiConnectFirstFragment;
import com.syvolin.car.camera.fragment.WifiConnectSpecificDeviceFragment;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

public class ConnectCameraActivity extends BaseToolbarActivity {
    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    @BindView(R.id.flContent)
    ViewGroup flContent;
    /**
     * 是否第一次连接设备
     */
    private boolean isFirstConnect ;
    private Fragment wifiConnectFragment;
    private String deviceType;
    private String deviceSn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_camera);
        ButterKnife.bind(this);
        setTitle(getString(R.string.add_device));
        // Defaults to true when the extra is absent, so a bare Intent opens the first-connect
        // flow.
        isFirstConnect = getIntent().getBooleanExtra(Constants.BUNDLE_CONNECT_TYPE_IS_FIRST,true);
        deviceType = getIntent().getStringExtra(Constants.INTENT_EXTRA_SELECT_DEVICE_TYPE);
        deviceSn = getIntent().getStringExtra(Constants.INTENT_EXTRA_SELECT_DEVICE_SN);
        if(savedInstanceState != null){
            // A restored value overrides the Intent extra, while type and serial are always read
            // from the Intent again.
            isFirstConnect = savedInstanceState.getBoolean(Constants.BUNDLE_CONNECT_TYPE_IS_FIRST);
        }
        // A null or empty type falls back to C10, so the equals check below never sees null.
        if(TextUtils.isEmpty(deviceType))
            deviceType = "C10";
        // May be null when no serial was passed or no stored device matches; only the
        // specific-device branch uses it.
        CameraDevice cameraDevice = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        if (savedInstanceState ==null){
            if(isFirstConnect){
                L.d("rtsp ConnectCameraActivity WifiConnectFirstFragment");
                wifiConnectFragment = WifiConnectFirstFragment.newInstance(deviceType);
                // Only C1Z gets the Wi-Fi credentials. setArguments replaces any bundle that
                // newInstance may have set, which is why deviceType is put in again.
                if(deviceType.equals("C1Z")) {
                    Bundle args = new Bundle();
                    args.putString("ssid", getIntent().getStringExtra("ssid"));
                    args.putString("pwd", getIntent().getStringExtra("pwd"));
                    args.putString("bssid", getIntent().getStringExtra("bssid"));
                    args.putString("deviceType", deviceType);
                    wifiConnectFragment.setArguments(args);
                }
            }else{
                wifiConnectFragment = WifiConnectSpecificDeviceFragment.newInstance(deviceType,cameraDevice);
            }
            BusUtil.postEvent(new DeviceConnectEvent());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.flContent, wifiConnectFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Lets onCreate restore the connect mode after the activity is recreated.
        outState .putBoolean(Constants.BUNDLE_CONNECT_TYPE_IS_FIRST,isFirstConnect);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wifiConnectFragment=null;
    }

    /**
     * Reconnects the current device in the specific-device flow; when there is no current device,
     * nothing is started.
     */
    public static void startConnect(boolean isFirstConnect,Activity activity){
        CameraDevice currentDevice = CameraDeviceManager.getInstance().getCurrentDevice();
        if(currentDevice != null){
            startConnect(currentDevice.realmGet$deviceType(),false,activity);
        }
    }
    /**
     * device must not be null; opens the specific-device flow for its type and serial.
     */
    public static void startConnect(boolean isFirstConnect,Activity activity,CameraDevice device,String ssid){
        startConnect(device.realmGet$deviceType(),device.realmGet$deviceSn(),false,activity);
    }
    public static void startConnect(String deviceType,boolean isFirstConnect,Activity activity){
        Intent intent = new Intent(activity,ConnectCameraActivity.class);
        intent.putExtra(Constants.BUNDLE_CONNECT_TYPE_IS_FIRST,isFirstConnect);
        intent.putExtra(Constants.INTENT_EXTRA_SELECT_DEVICE_TYPE,deviceType);
        activity.startActivity(intent);
    }
    public static void startConnect(String deviceType,String deviceSn,boolean isFirstConnect,Activity activity){
        Intent intent = new Intent(activity,ConnectCameraActivity.class);
        intent.putExtra(Constants.BUNDLE_CONNECT_TYPE_IS_FIRST,isFirstConnect);
        intent.putExtra(Constants.INTENT_EXTRA_SELECT_DEVICE_TYPE,deviceType);
        intent.putExtra(Constants.INTENT_EXTRA_SELECT_DEVICE_SN,deviceSn);
        activity.startActivity(intent);
    }
    /**
     * The ssid, pwd and bssid extras are only read back in onCreate for a first connect of type
     * C1Z.
     */
    public static void startConnect(String ssid,String pwd, String eSSID,String deviceType,boolean isFirstConnect,Activity activity){
        Intent intent = new Intent(activity,ConnectCameraActivity.class);
        intent.putExtra("ssid",ssid);
        intent.putExtra("pwd",pwd);
        intent.putExtra("bssid",eSSID);
        intent.putExtra(Constants.BUNDLE_CONNECT_TYPE_IS_FIRST,isFirstConnect);
        intent.putExtra(Constants.INTENT_EXTRA_SELECT_DEVICE_TYPE,deviceType);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out-to-bottom exit after the default back handling has run.
        overridePendingTransition(R.anim.fake_anim,R.anim.slide_out_bottom);
    }
}
