/*
 * Two buttons drive two server calls through SnsLoginSourceData: requestCode checks the account's
 * format and asks for a code, and resetPassword sends the account, the code and the new password.
 * Both show a loading dialog, keep their subscription with addSubscription and share onError,
 * which closes the dialog and points to the failing field. Each call reads the account fresh from
 * its field, so editing it between the two steps changes which account is reset.
 */
package com.syvolin.car.camera.activity.login;

import android.os.Bundle;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.EnsureEmailCodeActivity;
import com.syvolin.car.camera.sns.data.SnsLoginSourceData;
import com.syvolin.car.camera.utils.RegExpUtils;
import com.syvolin.car.camera.widget.EdittextLayout;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

/**
 * Forgotten password: a code is sent to the account's phone (or, for an e-mail account, to its
 * mailbox, which EnsureEmailCodeActivity tells), and the code sets a new password.
 */
public class ResetPasswordSmsActivity extends BaseToolbarActivity {
    private EdittextLayout etAccount;
    private EdittextLayout etCode;
    private EdittextLayout etNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_sms);
        setTitle(R.string.reset_title);
        etAccount = findViewById(R.id.etResetAccount);
        etCode = findViewById(R.id.etResetCode);
        etNewPassword = findViewById(R.id.etNewPassword);
        // The field is prefilled from the USER_MOBILE extra and stays empty when there is no
        // extra.
        etAccount.getEdittext().setText(getIntent().getStringExtra("USER_MOBILE"));
        etNewPassword.setOnPasswordEyeClickListener(() -> {
        });
        findViewById(R.id.btnGetCode).setOnClickListener(v -> requestCode());
        findViewById(R.id.btnResetPassword).setOnClickListener(v -> resetPassword());
    }

    private String account() {
        return etAccount.getEdittext().getText().toString().trim();
    }

    private void requestCode() {
        String account = account();
        // An account that is neither an e-mail address nor a phone number stops here, with an
        // error on the field and no request.
        boolean email = RegExpUtils.checkEmail(account);
        if (!email && !RegExpUtils.checkPhoneNumber(account)) {
            etAccount.startErrorAnimation(getString(R.string.yi_user_error_mobile_format));
            return;
        }
        getHelper().showLoading(this);
        addSubscription(SnsLoginSourceData.getInstance().requestResetCode(account).subscribe(sent -> {
            getHelper().dismissLoading();
            // The email flag comes from the check made before the request, so an e-mail account
            // moves on to EnsureEmailCodeActivity while a phone account only gets a message and
            // stays here.
            if (email) {
                EnsureEmailCodeActivity.start(this, account);
            } else {
                getHelper().showMessage(R.string.reset_code_sent);
            }
        }, this::onError));
    }

    private void resetPassword() {
        getHelper().showLoading(this);
        // The account and code are trimmed but the new password is not, so leading or trailing
        // spaces stay part of it.
        addSubscription(SnsLoginSourceData.getInstance().resetPassword(account(), etCode.getEdittext().getText().toString().trim(),
                etNewPassword.getEdittext().getText().toString()).subscribe(done -> {
            getHelper().dismissLoading();
            getHelper().showMessage(R.string.reset_done);
            finish();
        }, this::onError));
    }

    private void onError(Throwable throwable) {
        getHelper().dismissLoading();
        // Only an APIException carries a server code; any other failure gets an empty code and the
        // unknown-error message.
        String code = throwable instanceof SnsRetrofitUtil.APIException ? ((SnsRetrofitUtil.APIException) throwable).code : "";
        // One server code marks the account field and another marks the code field; every other
        // code falls through to the generic message.
        if ("-59997".equals(code)) {
            etAccount.startErrorAnimation(getString(R.string.yi_user_error_email_not_exist));
        } else if ("-59998".equals(code)) {
            etCode.startErrorAnimation(getString(R.string.reset_error_code));
        } else {
            getHelper().showMessage(R.string.yi_user_error_unknown);
        }
    }
}
