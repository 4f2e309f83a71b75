package com.syvolin.car.camera.activity.login;

import static com.syvolin.standin.server.StandInServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.EnsureEmailCodeActivity;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.event.LoginGetTokenEvent;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.widget.EdittextLayout;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.standin.server.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Login from the drawer's user header against the account server of the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String MOBILE = "13800001002";
    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    private MainMaterialActivity main;
    private UserLoginYiActivity login;

    /**
     * Runs the activity through its full setup, then idles the main looper so that work it posts
     * has run before the test reads its views.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Leaves both main and login set; the login screen is started from whatever intent the header
     * click queued on the main activity.
     */
    private void openLogin() {
        main = start(MainMaterialActivity.class, null);
        main.findViewById(R.id.rlUserInfo).performClick();
        login = start(UserLoginYiActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private EdittextLayout field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Returns the error text only while the error view is shown, else null, so tests can poll for
     * an error to appear.
     */
    private static String error(EdittextLayout field) {
        TextView error = field.findViewById(R.id.tvEditError);
        return error.isShown() ? error.getText().toString() : null;
    }

    /**
     * Idling after the click runs the work the click posts; a server reply may still be pending,
     * so callers wait for its effects.
     */
    private void signIn(String account, String password) {
        field(login, R.id.etMobile).getEdittext().setText(account);
        field(login, R.id.etPassword).getEdittext().setText(password);
        login.findViewById(R.id.btnSignin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the login screen to finish before reading its next started intent; the drawer name
     * is polled because it can change after that.
     */
    private void assertLoggedInAs(String userId, String name) {
        waitUntil(login::isFinishing);
        assertEquals(MainMaterialActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(userId, UserManager.getInstance().getUser().getUserid());
        TextView drawerName = main.findViewById(R.id.tvUserName);
        waitUntil(() -> name.equals(drawerName.getText().toString()));
    }

    @Test
    public void aKnownUserLogsInAndTheDrawerShowsTheirNameAndTheAccountIsRemembered() {
        openLogin();
        // The sign-in button starts disabled on a freshly opened screen.
        assertFalse(login.findViewById(R.id.btnSignin).isEnabled());
        ((android.widget.CheckBox) login.findViewById(R.id.cbAgreement)).setChecked(true);
        signIn(MOBILE, "pass1002");
        assertLoggedInAs("1002", "老司机小王");
        // The phone account typed in is stored under current_account.
        assertEquals(MOBILE, PreferenceUtil.getInstance().getString("current_account"));
    }

    @Test
    public void theServersErrorsAndABadAccountShowOnTheirFields() {
        openLogin();
        ((android.widget.CheckBox) login.findViewById(R.id.cbAgreement)).setChecked(true);
        // A wrong password puts the server's password error on the password field.
        signIn(MOBILE, "wrong");
        waitUntil(() -> error(field(login, R.id.etPassword)) != null);
        assertEquals(login.getString(R.string.yi_user_error_password), error(field(login, R.id.etPassword)));

        // An unknown number gets the not-exist error on the mobile field instead.
        signIn("13900000000", "pass1002");
        waitUntil(() -> error(field(login, R.id.etMobile)) != null);
        assertEquals(login.getString(R.string.yi_user_error_email_not_exist), error(field(login, R.id.etMobile)));

        // A malformed account is rejected on the mobile field right after the click's idle, with
        // no wait, and the user id stays empty.
        signIn("user1002@example", "pass1002");
        assertEquals(login.getString(R.string.yi_user_error_mobile_format), error(field(login, R.id.etMobile)));
        assertEquals("", UserManager.getInstance().getUser().getUserid());
    }

    @Test
    public void anUntickedAgreementStopsTheLogin() {
        openLogin();
        signIn(MOBILE, "pass1002");
        // The refusal is a toast with a custom view, so its tip text is read from that view.
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.agreementPolicyTips);
        assertEquals(login.getString(R.string.account_login_agreementPolicy_hint1), tip.getText().toString());
        assertFalse(login.isFinishing());
        assertEquals("", UserManager.getInstance().getUser().getUserid());
    }

    @Test
    public void aResetSetsAPasswordThatThenLogsIn() {
        openLogin();
        field(login, R.id.etMobile).getEdittext().setText(MOBILE);
        // Forgot password carries the typed account to the reset screen as the USER_MOBILE extra.
        login.findViewById(R.id.tvForgotPassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MOBILE, intent.getStringExtra("USER_MOBILE"));
        ResetPasswordSmsActivity reset = start(ResetPasswordSmsActivity.class, intent);

        reset.findViewById(R.id.btnGetCode).performClick();
        waitUntil(() -> standIn.account.inbox.containsKey(MOBILE));
        // Picks a wrong code that surely differs from the sent one: 111111 if the code is 000000,
        // else 000000, so the first reset attempt must show a code error.
        field(reset, R.id.etResetCode).getEdittext().setText("000000".equals(standIn.account.inbox.get(MOBILE).get(0)) ? "111111" : "000000");
        field(reset, R.id.etNewPassword).getEdittext().setText("new-secret");
        reset.findViewById(R.id.btnResetPassword).performClick();
        waitUntil(() -> error(field(reset, R.id.etResetCode)) != null);
        // The real code from the inbox then completes the reset, and the new password logs in as
        // the same user.
        field(reset, R.id.etResetCode).getEdittext().setText(standIn.account.inbox.get(MOBILE).get(0));
        reset.findViewById(R.id.btnResetPassword).performClick();
        waitUntil(reset::isFinishing);

        ((android.widget.CheckBox) login.findViewById(R.id.cbAgreement)).setChecked(true);
        signIn(MOBILE, "new-secret");
        assertLoggedInAs("1002", "老司机小王");
    }

    @Test
    public void anEmailAccountsResetTellsTheMailWasSentAndResendsIt() {
        String email = "user1004@example.com";
        // An email account's reset moves on to the email confirmation screen; the test waits for
        // that start because it follows the server's reply.
        ResetPasswordSmsActivity reset = start(ResetPasswordSmsActivity.class, new Intent().putExtra("USER_MOBILE", email));
        reset.findViewById(R.id.btnGetCode).performClick();
        waitUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
        EnsureEmailCodeActivity sent = start(EnsureEmailCodeActivity.class, shadowOf(reset).getNextStartedActivity());
        assertTrue(((TextView) sent.findViewById(R.id.tvEnsureContent)).getText().toString().contains(email));

        sent.findViewById(R.id.tvResendEmail).performClick();
        // The send and the resend each leave a mail for the address, so two entries are expected.
        List<String> mails = standIn.account.inbox.get(email);
        waitUntil(() -> mails.size() == 2);
    }

    @Test
    public void aThirdPartyTokenLogsInThroughTheThirdPartyCall() {
        // Links provider 2 with code wechat-code to user 1001; the key joins the two with a colon,
        // matching the event's arguments.
        standIn.account.thirdParty.put("2:wechat-code", "1001");
        openLogin();
        BusUtil.postEvent(new LoginGetTokenEvent("wechat-code", "2"));
        assertLoggedInAs("1001", "路上的风");
        // Unlike the phone login, the third-party login remembers no account.
        assertEquals("", PreferenceUtil.getInstance().getString("current_account"));
    }
}
