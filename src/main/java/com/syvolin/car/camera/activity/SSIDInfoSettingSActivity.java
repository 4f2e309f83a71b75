/*
 * Edits the camera's Wi-Fi name and password through an SSIDInfoSettingPresenter, which is created
 * and subscribed in onCreate and unsubscribed in onDestroy. The presenter reads the fields through
 * getSsid and getPsw and fills them through the setters. It shows errors and a single progress
 * dialog through the remaining view methods, and reports the camera's restart to
 * restartWifiSuccess. isActive tells it whether the activity is still alive to be updated.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.mvp.constract.SSIDInfoSettingConstract;
import com.syvolin.car.camera.mvp.presenter.SSIDInfoSettingPresenter;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

/**
 * The camera's Wi-Fi name and password: read from the camera, checked, changed on the camera,
 * whose Wi-Fi then restarts under them; the box shows or hides the password.
 */
public class SSIDInfoSettingSActivity extends BaseToolbarActivity implements SSIDInfoSettingConstract.View {
    EditText etWifiPsw;
    EditText etWifiSsid;
    CheckBox cbPswGone;
    TextView tvError;
    Button btnOK;

    private SSIDInfoSettingConstract.Presenter presenter;
    private MaterialDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssid_info_setting);
        ButterKnife.bind(this);
        setTitle(R.string.setting_wifi);
        // A checked box shows the password as plain text; an unchecked box masks it.
        cbPswGone.setOnCheckedChangeListener((button, checked) -> etWifiPsw.setTransformationMethod(checked
                ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance()));
        presenter = new SSIDInfoSettingPresenter(this, this);
        presenter.subscribe();
    }

    void okBtnOnClick(Button button) {
        // The change starts only when checkError returns true.
        if (presenter.checkError()) {
            presenter.startToChangeWifiSetting();
        }
    }

    @Override
    public boolean isActive() {
        // Lets the presenter skip view calls once the activity is destroyed.
        return !isActivityDestroyed();
    }

    @Override
    public void showProgressLoading(int strRes) {
        // Dismissing first keeps a single dialog on screen. The new one shows an indeterminate
        // spinner and cannot be cancelled, so the user waits for the camera's answer.
        dismissProgressLoading();
        progress = new MaterialDialog.Builder(this).content(strRes).progress(true, 0).cancelable(false).show();
    }

    @Override
    public void dismissProgressLoading() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void setSsidText(String ssid) {
        etWifiSsid.setText(ssid);
    }

    @Override
    public void setSsidSelection(int index) {
        etWifiSsid.setSelection(index);
    }

    @Override
    public void setPsw(String psw) {
        etWifiPsw.setText(psw);
    }

    @Override
    public String getPsw() {
        return etWifiPsw.getText().toString();
    }

    @Override
    public String getSsid() {
        return etWifiSsid.getText().toString();
    }

    @Override
    public void setTvErrorVisibility(int visibility) {
        tvError.setVisibility(visibility);
    }

    @Override
    public void setTvErrorText(int strRes) {
        tvError.setText(strRes);
    }

    /**
     * The camera's Wi-Fi restarts under its new name: the phone joins it again from the camera
     * page.
     */
    @Override
    public void restartWifiSuccess(CmdResult cmdResult) {
        // The dialog is dismissed before finishing so it is not left on a closing screen.
        dismissProgressLoading();
        getHelper().showMessage(R.string.camera_wifi_setting_changed);
        finish();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        dismissProgressLoading();
        presenter.unsubscribe();
        super.onDestroy();
    }
}
