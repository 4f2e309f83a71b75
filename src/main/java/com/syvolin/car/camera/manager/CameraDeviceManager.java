/*
 * Looks up the signed-in user's saved camera devices in a Realm database and tracks which one is
 * current. Every query filters by the user id from UserManager, opens its own Realm instance and
 * closes it in a finally block. Results are returned as copyFromRealm copies so they stay usable
 * after the close. getCurrentDevice builds on getLocalDeviceList and findDeviceByDeviceSn, falling
 * back to the first stored device and recording its serial as the user's current one.
 * removeAllC20Devices is the only method that writes, and it does so in one transaction.
 */
package com.syvolin.car.camera.manager;

import android.text.TextUtils;

import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.L;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class CameraDeviceManager {
    private static final String TAG = "CameraDeviceManager ";

    /**
     * The instance is created the first time getInstance touches this holder, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SINGLETON {
        static CameraDeviceManager manager = new CameraDeviceManager();
    }

    private CameraDeviceManager() {

    }

    public static CameraDeviceManager getInstance() {
        return SINGLETON.manager;
    }

    /**
     * Returns an empty list when the user has no stored devices; this method opens its Realm
     * through RealmHelper, while the others use the default instance.
     */
    public List<CameraDevice> getLocalDeviceList() {
        Realm realm = RealmHelper.getInstance().getRealm();
        try {
            RealmResults<CameraDevice> realmResults = realm.where(CameraDevice.class)
                    .equalTo("userId", UserManager.getInstance().getUser().getUserid())
                    .findAll();
            List<CameraDevice> list = new ArrayList<>();
            // The copies are unmanaged, so they can still be read after the realm is closed below.
            list.addAll(realm.copyFromRealm(realmResults));
            return list;
        } finally {
            realm.close();
        }
    }

    /**
     * Returns null only when the user has no stored devices. Example: with devices A and B stored
     * and a current serial matching neither, it returns A and sets the current serial to A's.
     */
    public CameraDevice getCurrentDevice() {
        List<CameraDevice> realmList = getLocalDeviceList();
        if (realmList.size() > 0) {
            String selectDeivceSn = UserManager.getInstance().getUser().getCurDeviceImei();
            L.d("HUANGCameraDeviceManager getCurrentDevice  selectDeivceSn="
                    + selectDeivceSn);
            // A second query that also requires the serial to belong to this user.
            CameraDevice selectDevice = findDeviceByDeviceSn(selectDeivceSn);
            if (selectDevice == null) {
                CameraDevice device = realmList.get(0);
                L.d("HUANGCameraDeviceManager getCurrentDevice  selectDevice==null ="
                        + device.realmGet$wifiSsid() + ",selectDevice.wifiPsw=" + device.realmGet$wifiPsw()
                        + ",deviceSn=" + device.realmGet$deviceSn() + ",deviceMac=" + device.realmGet$deviceMac());
                // Records the fallback as the user's current device so the next call finds it
                // directly by serial.
                UserManager.getInstance().getUser().setCurDeviceImei(device.realmGet$deviceSn());
                selectDevice = device;

            }
            return selectDevice;
        }
        return null;
    }

    /**
     * Matches by serial only, so the argument's other fields are ignored; a null argument returns
     * null.
     */
    public CameraDevice findDevice(CameraDevice device) {
        if (device == null) {
            return null;
        }
        return findDeviceByDeviceSn(device.realmGet$deviceSn());
    }

    /**
     * An empty or null serial returns null without opening a realm, and the result is also null
     * when no row matches for this user.
     */
    public CameraDevice findDeviceByDeviceSn(String deviceSn) {
        if (TextUtils.isEmpty(deviceSn)) {
            return null;
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            CameraDevice cameraDevice = realm.where(CameraDevice.class)
                    .equalTo("deviceSn", deviceSn)
                    .equalTo("userId", UserManager.getInstance().getUser().getUserid())
                    .findFirst();
            if (cameraDevice == null) {
                return null;
            }
            return realm.copyFromRealm(cameraDevice);
        } finally {
            realm.close();
        }
    }

    /**
     * Works like findDeviceByDeviceSn but is keyed by MAC address.
     */
    public CameraDevice findDeviceByDeviceMac(String deviceMac) {
        if (TextUtils.isEmpty(deviceMac)) {
            return null;
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            CameraDevice cameraDevice = realm.where(CameraDevice.class)
                    .equalTo("deviceMac", deviceMac)
                    .equalTo("userId", UserManager.getInstance().getUser().getUserid())
                    .findFirst();
            if (cameraDevice == null) {
                return null;
            }
            return realm.copyFromRealm(cameraDevice);
        } finally {
            realm.close();
        }
    }

    /**
     * Deletes every stored device whose isCarmirror() is true, for all users, since this query has
     * no userId filter.
     */
    public void removeAllC20Devices() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            RealmResults<CameraDevice> realmResults = realm.where(CameraDevice.class).findAll();
            // Walks from the end so that, if the live results shrink as rows are deleted, the
            // indexes not yet visited stay valid.
            for (int i = realmResults.size() - 1; i >= 0; i--) {
                CameraDevice device = realmResults.get(i);
                if (device.isCarmirror()) {
                    device.deleteFromRealm();
                }
            }
            realm.commitTransaction();
        } catch (RuntimeException e) {
            realm.cancelTransaction();
            throw e;
        } finally {
            realm.close();
        }
    }

}
