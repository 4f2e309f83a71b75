/*
 * Shows that a reset code went to the address passed in through start, and requests the code again
 * for that same address when the user asks.
 */
package com.syvolin.car.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.sns.data.SnsLoginSourceData;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

/**
 * Tells that the reset code was mailed to the account's address, and sends it again on request.
 */
public class EnsureEmailCodeActivity extends BaseToolbarActivity {
    private static final String EXTRA_EMAIL = "email";
    TextView tvResendEmail;
    TextView tvEnsureContent;

    /**
     * The address travels as the "email" extra, which both the message text and the resend read.
     */
    public static void start(Context context, String email) {
        context.startActivity(new Intent(context, EnsureEmailCodeActivity.class).putExtra(EXTRA_EMAIL, email));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ensure_email_code);
        ButterKnife.bind(this);
        setTitle(R.string.ensure_email_title);
        tvEnsureContent.setText(getString(R.string.ensure_email_content, getIntent().getStringExtra(EXTRA_EMAIL)));
    }

    void onResendEmail() {
        getHelper().showLoading(this);
        // The address is read again from the intent, so it is always the one the screen was
        // started with.
        addSubscription(SnsLoginSourceData.getInstance().requestResetCode(getIntent().getStringExtra(EXTRA_EMAIL)).subscribe(sent -> {
            // The loading indicator is dismissed on both outcomes before the message, so it never
            // stays up after the request ends.
            getHelper().dismissLoading();
            getHelper().showMessage(R.string.reset_code_sent);
        }, throwable -> {
            getHelper().dismissLoading();
            getHelper().showMessage(R.string.yi_user_error_unknown);
        }));
    }
}
