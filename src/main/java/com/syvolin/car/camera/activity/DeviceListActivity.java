/*
 * Lists the user's camera devices from the local Realm store and lets the user rename or unbind
 * one through a bottom sheet and confirmation dialogs. The devices list is the one handed to the
 * adapter, and refreshList reloads it in place after each change, toggles the empty-state layout
 * and posts DeviceEditEvent. For car mirrors, rename and unbind go to the mirror API first and
 * touch Realm only when that call succeeds; other devices are changed locally only. When a user is
 * signed in, the server's mirror list replaces the stored C20 devices. Bus handlers refresh the
 * list on a C20 bind and close the screen on a C1X connect.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.DeviceListAdapter;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.C20BindSuccessEvent;
import com.syvolin.car.camera.event.DeviceEditEvent;
import com.syvolin.car.camera.event.UnbindDevcieEvent;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.C1XConnectSuccessEvent;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.view.EditDeviceBottomSheet;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.MirrorDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 显示设备列表，可修改设备名称和解绑设备
 */

public class DeviceListActivity extends BaseToolbarActivity
        implements DeviceListAdapter.DeviceListOnClickListener, EditDeviceBottomSheet.DeviceEditListener {

    @BindView(R.id.device_recyclerView)
    RecyclerView mRecyclerView;
    private DeviceListAdapter adapter;
    /**
     * Shared with the adapter; refreshList clears and refills this same object rather than
     * replacing it.
     */
    private List<CameraDevice> devices;
    private EditDeviceBottomSheet editDeviceBottomSheet;
    @BindView(R.id.rlNoDevcie)
    RelativeLayout rlNoDevcie;
    @BindView(R.id.tvGoStore)
    TextView tvGoStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage);
        setTitle(getString(R.string.my_device));
        ButterKnife.bind(this);
        // Needed for the two @Subscribe handlers below; onDestroy unregisters, matching this call.
        BusUtil.register(this);
        devices = new ArrayList<>();
        // Local devices are shown at once; the server fetch below refreshes the list later if it
        // succeeds.
        devices.addAll(CameraDeviceManager.getInstance().getLocalDeviceList());
        initView();
        // A signed-in user's car mirrors are kept by the mirror API.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUser().getUserid())) {
            getC20DevicesFromServer();
        }
    }

    private void initView() {
        // The store link stays hidden, even when the empty-state layout is shown.
        tvGoStore.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceListAdapter(this, devices);
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);
        rlNoDevcie.setVisibility(devices.size() == 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }

    @Override
    public void onClick(int position) {

    }

    @Override
    public void onLongClick(int position) {
        // Created once and reused; each long press only swaps in the pressed device.
        if (editDeviceBottomSheet == null) {
            editDeviceBottomSheet = new EditDeviceBottomSheet(this);
            editDeviceBottomSheet.setDeviceEditListener(this);
        }
        editDeviceBottomSheet.setDevice(devices.get(position));
        editDeviceBottomSheet.show();
    }

    @Override
    public void onClickEditDeviceName(int position) {
        onEditDeviceName(devices.get(position));
    }

    @Override
    public void onClickUnbindDevice(int position) {
        onUnbindDevice(devices.get(position));
    }

    public void onAddDeivce() {
        // Opens SearchWifiTeachActivity for a result with request code 100.
        startActivityForResult(new Intent(this, SearchWifiTeachActivity.class), 100);
    }

    public void onGoStore() {
        WebViewActivity.launch(this, "", URLHttpClient.SHOP_URL);
        // The list screen closes once the shop page has been launched.
        finish();
    }



    @Override
    public void onEditDeviceName(CameraDevice device) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(DeviceListActivity.this);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_edit_device_name_custom_view, null);
        final EditText editDeviceName = (EditText) view.findViewById(R.id.edt_device_name);
        editDeviceName.setTypeface(Typeface.DEFAULT);
        editDeviceName.setHint(R.string.edit_device_hint);
        editDeviceName.setText(device.realmGet$deviceNick());
        // Puts the cursor after the current nickname, which must not be null here.
        editDeviceName.setSelection(device.realmGet$deviceNick().length());
        builder.customView(view, false);
        builder.contentColorRes(R.color.black55);
        builder.title(R.string.dialog_edit_device_name_title);
        builder.positiveText(R.string.confirm);
        builder.positiveColorRes(R.color.primary);
        builder.negativeText(R.string.cancel);
        builder.negativeColorRes(R.color.primary);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                final String deviceName = editDeviceName.getText().toString().trim();

                // Accepts 1 to 24 characters after trimming. For example, "  My Car  " becomes "My
                // Car" (6 characters) and is saved, while blank input or 25 characters only shows
                // the failure toast.
                if (TextUtils.isEmpty(deviceName) || deviceName.length() > 24) {
                    Toast.makeText(DeviceListActivity.this, getResources().getString(R.string.set_failed) + ": " + getResources().getString(R.string.edit_device_hint), Toast.LENGTH_SHORT).show();
                } else {
                    // The loading indicator is shown on both paths. editDeviceName dismisses it,
                    // and the mirror error path dismisses it without changing the name.
                    getHelper().showLoading(DeviceListActivity.this);
                    if(device.isCarmirror()) {
                    MirrorAPISourceData.getInstance().editDeviceName(device.realmGet$deviceSn(), deviceName)
                            .subscribe(aVoid -> {
                                editDeviceName(deviceName, device);
                            }, throwable -> {
                                throwable.printStackTrace();
                                getHelper().dismissLoading();
                            });
                        } else {
                editDeviceName(deviceName, device);
                        }
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


            }
        });

        builder.canceledOnTouchOutside(false);
        builder.build().show();
    }

    private void editDeviceName(String deviceName, CameraDevice device) {
        getHelper().dismissLoading();
        // edit camera nick
        Realm realm = RealmHelper.getInstance().getRealm();
        // Looked up again by serial so the write goes to the stored row, not the list's object; if
        // no row matches, nothing is written.
        CameraDevice stored = realm.where(CameraDevice.class).equalTo("deviceSn", device.realmGet$deviceSn()).findFirst();
        if (stored != null) {
            // The change is made on a detached copy inside the transaction and written back with
            // copyToRealmOrUpdate, which replaces the stored object that has the same primary key.
            CameraDevice copy = realm.copyFromRealm(stored);
            realm.beginTransaction();
            copy.realmSet$deviceNick(deviceName);
            realm.copyToRealmOrUpdate(copy);
            realm.commitTransaction();
            refreshList();
        }
    }

    private void refreshList() {
        // Other listeners are told first; then the list is reloaded from storage and the
        // empty-state layout follows its size.
        BusUtil.postEvent(new DeviceEditEvent());
        devices.clear();
        devices.addAll(CameraDeviceManager.getInstance().getLocalDeviceList());
        adapter.notifyDataSetChange(devices);
        rlNoDevcie.setVisibility(devices.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUnbindDevice(CameraDevice device) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(DeviceListActivity.this);
        builder.content(device.realmGet$deviceNick());
        builder.contentColorRes(R.color.black55);
        builder.title(R.string.dialog_unbind_device_title);
        builder.positiveText(R.string.confirm);
        builder.positiveColorRes(R.color.primary);
        builder.negativeText(R.string.cancel);
        builder.negativeColorRes(R.color.primary);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // delete device from server
                if(device.isCarmirror()) {
                    // A mirror is removed locally only after the server call succeeds; on failure
                    // it stays in the list and an unbind-failure message is shown.
                    getHelper().showLoading(DeviceListActivity.this);
                    MirrorAPISourceData.getInstance().deleteDevice(device.realmGet$deviceSn())
                            .subscribe(aVoid -> {
                                deleteFromLocal(device);
                                getHelper().dismissLoading();
                            }, throwable -> {
                                getHelper().dismissLoading();
                                getHelper().showMessage(R.string.unbind_failure);
                            });
                }else{
                    deleteFromLocal(device);
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


            }
        });
        builder.canceledOnTouchOutside(false);
        builder.build().show();


    }

    private void deleteFromLocal(CameraDevice device) {
        Realm realm = RealmHelper.getInstance().getRealm();
        CameraDevice stored = realm.where(CameraDevice.class).equalTo("deviceSn", device.realmGet$deviceSn()).findFirst();
        if (stored != null) {
            // The copy is taken before deleting because the managed object can no longer be read
            // afterwards; UnbindDevcieEvent carries this copy.
            CameraDevice copy = realm.copyFromRealm(stored);
            realm.beginTransaction();
            stored.deleteFromRealm();
            realm.commitTransaction();
            // The stored selected-device key is cleared, whichever device was unbound.
            PreferenceUtil.getInstance().remove(Constants.KEY_SELECT_DEVICE);
            refreshList();
            BusUtil.postEvent(new UnbindDevcieEvent(copy));
        }
    }


    private void getC20DevicesFromServer(){
        addSubscription(MirrorAPISourceData.getInstance().getDeviceList().subscribe(new Subscriber<List<MirrorDevice>>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        // On failure, the local list on screen stays as it was.
        e.printStackTrace();
        }

        @Override
        public void onNext(List<MirrorDevice> mirrors) {
        // Every stored C20 device is dropped before the server list is saved, so the local set
        // matches the server and an empty list leaves none. Each mirror is tagged with the current
        // user id before conversion.
        CameraDeviceManager.getInstance().removeAllC20Devices();
        for(int i = 0;i < mirrors.size();i++){
        MirrorDevice device = mirrors.get(i);
        device.setUserId(UserManager.getInstance().getUser().getUserid());
        CameraDevice cameraDevice = device.toCameraDevice();
        RealmHelper.getInstance().saveToRealm(cameraDevice);
        }
        refreshList();
        }
        }));
        }


    @Subscribe
    public void onC1XConnectSuccessEvent(C1XConnectSuccessEvent event) {
        // Closes the list screen once a C1X device reports a successful connection.
        finish();
    }

    @Subscribe
    public void onC20BindSuccessEvent(C20BindSuccessEvent event) {
        refreshList();
    }
}
