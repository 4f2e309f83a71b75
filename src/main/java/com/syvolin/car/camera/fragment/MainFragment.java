/*
 * Hosts one device-specific child screen in a container: a CameraFragment for a dashcam, a
 * MirrorFragment for a car mirror, or an inflated no-device panel when the local device list is
 * empty. onCreateView picks the first screen from CameraDeviceManager's current device and
 * registers with the event bus. For a signed-in user it also refreshes mirror devices from the
 * server. That refresh and the bus events for connections, bindings and edits all lead into
 * onDeviceChange or onDeviceEditEvent, which keep currentCameraFragment, the no-device panel and
 * the toolbar matched to the current device. Back handling is passed to the child when it
 * implements IBackListener.
 */
package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.SearchWifiTeachActivity;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.event.C20BindSuccessEvent;
import com.syvolin.car.camera.event.DeviceEditEvent;
import com.syvolin.car.camera.event.SetToobarEvent;
import com.syvolin.car.camera.itf.ICameraFragment;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.C1XConnectSuccessEvent;
import com.syvolin.car.camera.model.InitAniInfo;
import com.syvolin.car.camera.model.ToolbarConfig;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.view.AddDeviceBottomSheet;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.MirrorDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

public class MainFragment extends BaseFragment implements AddDeviceBottomSheet.DeviceListListener, IBackListener {

    /**
     * Child screen now placed in fragment_container, or null when none is shown. Every path that
     * uses it casts it to ICameraFragment, so any type assigned here must implement that
     * interface.
     */
    private Fragment currentCameraFragment;
    /**
     * Assigned only in onCreateView; later switches replace currentCameraFragment but do not
     * update this field.
     */
    private ICameraFragment iCameraFragment;

    FrameLayout framentContainer;
    ViewStub stubNoDevice;
    /**
     * Result of inflating stubNoDevice. It stays null until the no-device state is first needed,
     * and the stub is inflated at most once.
     */
    private View containerNoDevice;
    /**
     * Set only in onCreateView; the event handlers read the current device from
     * CameraDeviceManager instead.
     */
    private CameraDevice cameraDevice;

    public MainFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);

        L.d("MainFragment onCreateView CameraDeviceManager.getInstance().getLocalDeviceList().size()=" +
                CameraDeviceManager.getInstance().getLocalDeviceList().size());
        // With no local devices the panel is shown and no child screen is attached, so
        // currentCameraFragment stays null.
        if (CameraDeviceManager.getInstance().getLocalDeviceList().size() == 0) {
            initNoDeviceView();
            containerNoDevice.setVisibility(View.VISIBLE);
        } else {
            // On a fresh view the panel has not been inflated yet, so the null check is needed
            // before hiding it.
            if (containerNoDevice != null)
                containerNoDevice.setVisibility(View.GONE);

            cameraDevice = CameraDeviceManager.getInstance().getCurrentDevice();
            L.d("MainMaterialActivity INIT cameraDevice.deviceSn:" + cameraDevice.realmGet$deviceSn());
            // The child must be created before the cast and the transaction below, which both rely
            // on currentCameraFragment being set.
            setCurrentFragment(cameraDevice);
            iCameraFragment = (ICameraFragment) currentCameraFragment;
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, currentCameraFragment).commitAllowingStateLoss();
            // The serial is set after the replace is queued; the transaction runs later on the
            // main thread, so the child has its serial before it is attached.
            iCameraFragment.setDeviceSn(cameraDevice.realmGet$deviceSn());
        }
        // Paired with the unregister in onDestroyView, so bus events are handled only while this
        // view exists.
        BusUtil.register(this);
        // A signed-in user's car mirrors are kept by the mirror API.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUser().getUserid())) {
            getC20DevicesFromServer();
        }

        return view;
    }

    /**
     * Inflates the stub on the first call only and wires its two buttons: one opens the Wi-Fi
     * search guide, the other opens the shop page in a WebView. Callers set the panel's visibility
     * themselves.
     */
    private void initNoDeviceView() {
        if (containerNoDevice == null) {
            containerNoDevice = stubNoDevice.inflate();
            containerNoDevice.setClickable(false);
            containerNoDevice.findViewById(R.id.btn_first_add_device).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SearchWifiTeachActivity.class);
                    startActivity(intent);
                }
            });

            containerNoDevice.findViewById(R.id.btn_first_go_store).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.launch(getActivity(), "", URLHttpClient.SHOP_URL);
                }
            });
        }
    }

    /**
     * Picks the child type by checking dashcam first, then car mirror, and always creates a new
     * instance. A device that is neither leaves currentCameraFragment unchanged.
     */
    private void setCurrentFragment(CameraDevice device) {
        L.d("MainFragment device.isDashcam()=" + device.isDashcam());
        if (device.isDashcam()) {
            currentCameraFragment = new CameraFragment();
        } else if (device.isCarmirror()) {
            currentCameraFragment = new MirrorFragment();

        }
    }

    public Fragment getCurrentCameraFragment() {
        return currentCameraFragment;
    }

    /**
     * Fetches the user's mirror devices, removes all stored C20 devices, then saves each fetched
     * device to Realm, stamped with the current user id. It then reruns onDeviceChange for the
     * manager's current device with hasConnect false. That call updates the toolbar, and it swaps
     * the child if the current serial differs from the one shown. Errors are only printed.
     */
    private void getC20DevicesFromServer() {
        addSubscription(MirrorAPISourceData.getInstance().getDeviceList().subscribe(
                devices -> {
                    // Removal comes first, so devices missing from the response are dropped
                    // locally; an empty response leaves no C20 devices.
                    CameraDeviceManager.getInstance().removeAllC20Devices();
                    for (int i = 0; i < devices.size(); i++) {
                        MirrorDevice mirrorDevice = devices.get(i);
                        mirrorDevice.setUserId(UserManager.getInstance().getUser().getUserid());
                        CameraDevice cameraDevice = mirrorDevice.toCameraDevice();
                        RealmHelper.getInstance().saveToRealm(cameraDevice);
                    }
                    onDeviceChange(CameraDeviceManager.getInstance().getCurrentDevice(), false);
                }, Throwable::printStackTrace
        ));
    }


    /**
     * A connected device is switched to with hasConnect true, so the child shown afterwards also
     * runs onConnectDevice.
     */
    @Subscribe
    public void onC1XConnectSuccessEvent(C1XConnectSuccessEvent event) {
        L.d("MainMaterialActivity onC1XConnectSuccessEvent  1 cameraDevice.deviceSn:" + event.device.realmGet$deviceSn() + "    ");
        onDeviceChange(event.device, true);
    }

    /**
     * A newly bound device is treated like a connection: hasConnect true.
     */
    @Subscribe
    public void onC20BindSuccessEvent(C20BindSuccessEvent event) {
        L.d("MainMaterialActivity onC1XConnectSuccessEvent  1 cameraDevice.deviceSn:" + event.cameraDevice.realmGet$deviceSn() + "    ");
        onDeviceChange(event.cameraDevice, true);
    }

    /**
     * Compares the manager's current device with what is shown. If a device exists and a child is
     * shown, it switches only when the serials differ. If a device exists but nothing is shown, it
     * hides the panel and attaches a new child. If no device remains, it removes the child and
     * shows the no-device panel.
     */
    @Subscribe
    public void onDeviceEditEvent(DeviceEditEvent event) {
        CameraDevice currentDevice = CameraDeviceManager.getInstance().getCurrentDevice();
        L.d(" DeviceEditEvent  currentDevice:" + currentDevice + "       currentCameraFragment:" + currentCameraFragment);
        if (currentDevice != null) {
            if (currentCameraFragment != null) {
                L.d(" DeviceEditEvent A");
                String deviceSn = ((ICameraFragment) currentCameraFragment).getDeviceSn();
                // Same serial means the shown screen is still correct, so nothing changes.
                if (currentDevice.realmGet$deviceSn().equals(deviceSn)) {
                    L.d(" DeviceEditEvent A1");
                } else {
                    L.d(" DeviceEditEvent A2");
                    onDeviceChange(currentDevice, false);
                }
            } else {
                L.d(" DeviceEditEvent b");
                if (containerNoDevice != null)
                    containerNoDevice.setVisibility(View.GONE);
                setCurrentFragment(currentDevice);
                ((ICameraFragment) currentCameraFragment).setDeviceSn(currentDevice.realmGet$deviceSn());
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, currentCameraFragment).commitAllowingStateLoss();
            }
        } else {
            L.d(" DeviceEditEvent C");
            if (currentCameraFragment != null) {
                L.d(" DeviceEditEvent C1");
                getFragmentManager().beginTransaction().remove(currentCameraFragment).commitAllowingStateLoss();
                // Cleared so that later events take the nothing-shown branches.
                currentCameraFragment = null;
            }
            // Ensures the panel exists before its visibility is set on the next line.
            initNoDeviceView();
            containerNoDevice.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 设备发生改变
     *
     * @param device 即将切换过去的设备
     */
    public void onDeviceChange(CameraDevice device, boolean hasConnect) {

        // A null device is ignored, so the screen, toolbar and user's current serial stay as they
        // are.
        if (device == null)
            return;
        if (containerNoDevice != null)
            containerNoDevice.setVisibility(View.GONE);

        L.d("MainMaterialActivity onDeviceChange   hasConnect:" + hasConnect + "   targetdevice.deviceSn:" + device.realmGet$deviceSn() + "    target_deviceMac:" + device.realmGet$deviceMac());
        // Records the target serial as the user's current device before any screen change.
        UserManager.getInstance().getUser().setCurDeviceImei(device.realmGet$deviceSn());

        ToolbarConfig config = new ToolbarConfig(device.realmGet$deviceNick(), true, R.color.primary, 0, hasConnect, false);
        // The toolbar is updated through the bus on every non-null change, even when the same
        // child stays.
        BusUtil.postEvent(new SetToobarEvent(config));
        if (currentCameraFragment != null) {
            ICameraFragment cameraFragment = (ICameraFragment) currentCameraFragment;
            L.d("MainMaterialActivity onDeviceChange   current.deviceSn:" + cameraFragment.getDeviceSn());
            String cameraFragmentDeviceSn = cameraFragment.getDeviceSn();

            // Example: the shown serial is "A". An incoming "A" with hasConnect true keeps the
            // child and only calls onConnectDevice. An incoming "B" calls onChangeDevice on the
            // old child and replaces it with a new child for "B".
            if (device.realmGet$deviceSn().equals(cameraFragmentDeviceSn)) {
                cameraFragment.setDeviceSn(device.realmGet$deviceSn());
                if (hasConnect) {
                    cameraFragment.onConnectDevice();
                }
            } else {
                L.d("MainFragment device.deviceSn 不相等");
                // The old child is notified before currentCameraFragment is overwritten and the
                // reference is lost.
                cameraFragment.onChangeDevice();
                setCurrentFragment(device);
                ICameraFragment newCameraFragment = (ICameraFragment) currentCameraFragment;
                // The serial and the connect call reach the new child before the queued replace
                // attaches it.
                newCameraFragment.setDeviceSn(device.realmGet$deviceSn());
                if (hasConnect) {
                    newCameraFragment.onConnectDevice();
                }
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, currentCameraFragment).commitAllowingStateLoss();
            }

        } else {
            // Nothing is shown yet, so a child is built for the device without any onChangeDevice
            // call.
            L.d("MainFragment currentCameraFragment==null");
            setCurrentFragment(device);
            ICameraFragment newCameraFragment = (ICameraFragment) currentCameraFragment;
            newCameraFragment.setDeviceSn(device.realmGet$deviceSn());
            if (hasConnect) {
                newCameraFragment.onConnectDevice();
            }
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, currentCameraFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onAddDevice() {

    }

    @Override
    public void onDeviceSelect(CameraDevice device, InitAniInfo initAniInfo) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusUtil.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentCameraFragment != null) {
            ICameraFragment cameraFragment = (ICameraFragment) currentCameraFragment;
            // The remaining child gets the same onChangeDevice call it would get if it were
            // replaced.
            cameraFragment.onChangeDevice();
        }
    }

    @Override
    public boolean canGoBack() {
        // Only a child implementing IBackListener is asked; otherwise the host reports that it
        // cannot go back.
        if (currentCameraFragment != null && currentCameraFragment instanceof IBackListener) {
            return ((IBackListener) currentCameraFragment).canGoBack();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (currentCameraFragment != null && currentCameraFragment instanceof IBackListener) {
            IBackListener cameraFragment = (IBackListener) currentCameraFragment;
            // canGoBack is checked again, so the child handles back only when it says it can.
            if (cameraFragment.canGoBack()) {
                cameraFragment.onBackPressed();
            }

        }

    }

    public boolean isShowDeviceSelect() {
        // Only a CameraFragment answers; a mirror screen or the empty state gives false.
        if (currentCameraFragment != null && currentCameraFragment instanceof CameraFragment) {
            return ((CameraFragment) currentCameraFragment).isShowDeviceSelect();
        }
        return false;
    }
}
