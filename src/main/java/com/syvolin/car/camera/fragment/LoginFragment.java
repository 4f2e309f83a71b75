/*
 * Runs the sign-in screen: a mobile-or-email plus password form, and third-party logins through
 * Facebook, Xiaomi OAuth, WeChat and Weibo. Password login goes through onUserLogin. Facebook and
 * Xiaomi tokens, and tokens arriving as LoginGetTokenEvent, go through loginSyvoLinServer. Both
 * routes hand an SnsLoginResult to onLoginSuccess, which stores the user, fetches the profile,
 * then opens MainMaterialActivity and finishes the host activity. The fragment stays on the event
 * bus from onCreate to onDestroy, so bus tokens reach it even while it has no view.
 */
package com.syvolin.car.camera.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.login.ResetPasswordSmsActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.LoginGetTokenEvent;
import com.syvolin.car.camera.event.SinaLoginEvent;
import com.syvolin.car.camera.event.UpdateUserInfoEvent;
import com.syvolin.car.camera.model.SnsLoginResult;
import com.syvolin.car.camera.model.SnsUser;
import com.syvolin.car.camera.model.User;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.sns.data.SnsLoginSourceData;
import com.syvolin.car.camera.utils.AMapLocationHelper;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.MiPushHelper;
import com.syvolin.car.camera.utils.RegExpUtils;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.widget.EdittextLayout;
import com.syvolin.car.camera.wxapi.WXEntryActivity;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.SnsRetrofitUtil;
import com.syvolin.snssdk.model.UserInfoModel;

import rx.Subscriber;

public class LoginFragment extends BaseFragment implements
        EdittextLayout.OnPasswordEyeClickListener {

	/**
	 * Platform type codes sent with a token to thirdPlatformLogin; Xiaomi and Facebook results
	 * pass their code here directly, while LoginGetTokenEvent carries its own type.
	 */
	public static final String SINA_LONGIN_TYPE = "3";
	public static final String WECHAT_LONGIN_TYPE = "2";
	public static final String XIAOMI_LONGIN_TYPE = "1";
	public static final String  FACEBOOK_LOGIN_PLATFORM = "9";
	/**
	 * These view fields are null until ButterKnife.bind runs in onCreateView, and
	 * LoginFragment_ViewBinding.unbind sets them back to null.
	 */
	@BindView(R.id.etMobile)
	EdittextLayout etMobile;
	@BindView(R.id.etPassword)
	EdittextLayout etPassword;
	@BindView(R.id.btnSignin)
	Button btnSignin;
	@BindView(R.id.tvForgotPassword)
	TextView tvForgotPassword;
	@BindView(R.id.ivMiLogin)
	ImageView ivMiLogin;
	@BindView(R.id.ivWechatLogin)
	ImageView ivWechatLogin;
	@BindView(R.id.ivSinaLogin)
	ImageView ivSinaLogin;
	@BindView(R.id.llThirdPlatform)
	LinearLayout llThirdPlatform;
	@BindView(R.id.tvThirdTitle)
	TextView tvThirdTitle;
	@BindView(R.id.login_facebook)
	LoginButton fbLoginButton;
	@BindView(R.id.cbAgreement)
	CheckBox cbAgreement;
	@BindView(R.id.tvAgreement)
	TextView tvAgreement;

	private static final String TAG = LoginFragment.class.getSimpleName();
	/**
	 * Weibo SDK settings used in onSignin; REDIRECT_URL is also the redirect for the Xiaomi code
	 * request.
	 */
	private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final long XIAOMI_APP_ID = 0L; // Xiaomi open platform app id
	private static final String REDIRECT_URL = "http://www.oauth-redirect.example";
	private static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
	/**
	 * Kept so onDestroy can cancel the pending Xiaomi code wait; each getOAuthCode call replaces
	 * it.
	 */
	private AsyncTask<Void, Void, XiaomiOAuthResults> xiaomiCodeTask;
	private XiaomiOAuthResults xiaomiResults;
	String xiaomiCode;
	/**
	 * Created in onCreate so it exists before onCreateView registers the Facebook callback, and
	 * onActivityResult forwards results into it.
	 */
	private CallbackManager mCallbackManager;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BusUtil.register(this);
		mCallbackManager = CallbackManager.Factory.create();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.fragment_login, container,
				false);
		ButterKnife.bind(this, layout);
		// Setting the filter array replaces any filters already on the field, so only these length
		// limits apply.
		etMobile.getEdittext().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(
						getResources().getInteger(
								R.integer.email_max_length)) });
		etPassword.getEdittext().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(
						getResources().getInteger(
								R.integer.password_max_length)) });
		etPassword.setOnPasswordEyeClickListener(this);

		// One shared watcher on both fields, so either edit re-checks whether sign-in can be
		// enabled.
		etMobile.getEdittext().addTextChangedListener(textWatcher);
		etPassword.getEdittext().addTextChangedListener(textWatcher);

		// Prefills the last remembered account; onLoginSuccess writes this key only after a
		// password login.
		String userMobile = PreferenceUtil.getInstance().getString(
				"current_account");
		etMobile.getEdittext().setText(userMobile);

		// Both branches hide the third-platform icon row; only non-China builds show the Facebook
		// button, and the hint asks for a phone number or an email to match.
		if(AppUtil.isChinaApp()){
			tvThirdTitle.setVisibility(View.GONE);
			tvThirdTitle.setText(R.string.third_platform);
			llThirdPlatform.setVisibility(View.GONE);
			fbLoginButton.setVisibility(View.GONE);
			etMobile.getEdittext().setHint(R.string.yi_user_phone_num_hint);
		}else {
			llThirdPlatform.setVisibility(View.GONE);
			fbLoginButton.setVisibility(View.VISIBLE);
			tvThirdTitle.setText(R.string.third_platform_os);
			etMobile.getEdittext().setHint(R.string.yi_user_email_hint);
		}

		// Lets links embedded in the agreement text respond to taps.
		tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
		fbLoginButton.setReadPermissions("email");
		fbLoginButton.setFragment(this);
		// On success the Facebook access token is sent as the code with type "9"; an empty token
		// returns without contacting the server.
		fbLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				final String code = loginResult.getAccessToken().getToken();
				L.d("fbLoginButton ---> onSuccess");
				if(TextUtils.isEmpty(code)) return;
				loginSyvoLinServer(code, FACEBOOK_LOGIN_PLATFORM);
			}
			@Override
			public void onCancel() {
				L.d("fbLoginButton ---> onCancel");
				getHelper().dismissLoading();
			}
			@Override
			public void onError(FacebookException e) {
				L.d("fbLoginButton ---> onError");
				e.printStackTrace();
				getHelper().dismissLoading();
			}
		});

		return layout;
	}

	/**
	 * Requires a phone or email format first; the account is trimmed but the password is sent
	 * exactly as typed.
	 */
	private void onUserLogin() {
		if (!checkValidation()) return;

		String userMobile = etMobile.getEdittext().getText().toString().trim();
		String passWord = etPassword.getEdittext().getText().toString();
		getHelper().showLoading(getActivity());
		addSubscription(SnsLoginSourceData.getInstance().loginYiUserByMoblieOrEmail(userMobile, passWord).subscribe(
				ret -> {
					getHelper().dismissLoading();
					onLoginSuccess(ret, false);
				}, throwable -> {
					L.d(TAG + "loginYiAccountByMoblieOrEmail----onFailure---AppException="
									+ throwable.getMessage());
							getHelper().dismissLoading();
							// Server errors are routed by their code, parsed as an int and turned
							// back into a string, so "-59999" reaches handleError unchanged; any
							// other failure shows the generic login failure.
							if (throwable instanceof SnsRetrofitUtil.APIException) {
								handleError("" + Integer.parseInt(((SnsRetrofitUtil.APIException)throwable).code));
							} else {
								getHelper().showMessage(R.string.fail_to_login);
							}
							throwable.printStackTrace();
		}));
	}

	/**
	 * thirdPlatfrom is stored on the SnsUser and decides whether the account is remembered for the
	 * next prefill. The user and API token pair are set up only when carUserInfo.user is present.
	 * The profile is then loaded by userId either way.
	 */
	private void onLoginSuccess(SnsLoginResult loginResult, boolean thirdPlatfrom) {
        if (loginResult.carUserInfo != null && loginResult.carUserInfo.user != null) {
            User user = loginResult.carUserInfo.user;
            UserManager.getInstance().initUser(user);
            MirrorAPISourceData.getInstance().init(user.getToken(), user.getToken_secret());
        }
        // If this request fails, the login failure is shown. The screen stays open and no
        // navigation happens.
        addSubscription(RetrofitSourceData.getInstance().getUserInfo(loginResult.userId).subscribe(new Subscriber<UserInfoModel>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getHelper().showMessage(R.string.fail_to_login);
            }

            @Override
            public void onNext(UserInfoModel infoModel) {
                // Fills the shared SnsUser from the login tokens plus the fetched profile fields.
                SnsUser snsUser = UserManager.getInstance().getSnsUser();
                snsUser.setThirdPlatform(thirdPlatfrom);
                snsUser.setUserid(loginResult.userId);
                snsUser.setToken(loginResult.tokenData.token);
                snsUser.setTokenSecret(loginResult.tokenSecret);
                snsUser.setEmail(infoModel.realmGet$email());
                snsUser.setMobile(infoModel.realmGet$mobile());
                snsUser.setImg(infoModel.realmGet$icon());
                snsUser.setName(infoModel.realmGet$name());
                // Finishing the host activity removes the login screen, so going back from the
                // main screen does not return here.
                Intent intent = new Intent(getActivity(), MainMaterialActivity.class);
                startActivity(intent);
                getActivity().finish();
                // Only password logins save the mobile; after a Facebook login the earlier
                // "current_account" prefill stays as it was.
                if (!snsUser.isThirdPlatform()) {
                    String userMobile = snsUser.getMobile();
                    PreferenceUtil.getInstance().putString("current_account", userMobile);
                }
                L.d("user : " + snsUser.toString());
                MiPushHelper.registerMiPushUserAccount(getContext());
                BusUtil.postEvent(new UpdateUserInfoEvent());
            }

            @Override
            public void onCompleted() {

            }
        }));
	}

	/**
	 * "-59997" animates an error on the account field and "-59999" on the password field; "-1" and
	 * any other code show the unknown-error message. The code is logged in every case.
	 */
	private void handleError(String code) {
		switch (code) {
			case "-59997":
				etMobile.startErrorAnimation(getString(R.string.yi_user_error_email_not_exist));
				break;

			case "-59999":
				etPassword.startErrorAnimation(getString(R.string.yi_user_error_password));
				break;

			case "-1":
				getHelper().showMessage(getString(R.string.yi_user_error_unknown));
				break;
			default:
				getHelper().showMessage(R.string.yi_user_error_unknown);
				break;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(TAG);
		sb.append("-----Error code: " + code);
		L.d(TAG,sb.toString());
	}

	/**
	 * Passes when the trimmed input matches either the phone or the email check; input matching
	 * neither, such as "abc", animates the format error and returns false.
	 */
	private boolean checkValidation()
	{
		boolean valid = true;
		String name = etMobile.getEdittext().getText().toString().trim();
		Boolean phoneResult = RegExpUtils.checkPhoneNumber(name);
		Boolean emailResult = RegExpUtils.checkEmail(name);
		if (!phoneResult && !emailResult)
		{
			etMobile.startErrorAnimation(getString(R.string.yi_user_error_mobile_format));
			valid = false;
			return valid;
		}

		return valid;
	}


	/**
	 * Passes the trimmed account as USER_MOBILE only when it is non-empty, so the reset screen
	 * gets no empty extra.
	 */
	@OnClick(R.id.tvForgotPassword)
	public void onForgotPassword() {
		Intent intent = new Intent();
		String mobile = etMobile.getEdittext().getText().toString().trim();
		if (!TextUtils.isEmpty(mobile)) {
			intent.putExtra("USER_MOBILE", mobile);
		}
		intent.setClass(getActivity(), ResetPasswordSmsActivity.class);
		startActivity(intent);
	}

	/**
	 * Enables btnSignin only while both fields hold at least one character; spaces count, because
	 * nothing is trimmed here.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
		                          int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
		                              int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if(!TextUtils.isEmpty(etMobile.getEdittext().getText().toString()) &&
					!TextUtils.isEmpty(etPassword.getEdittext().getText().toString())){
				btnSignin.setEnabled(true);
			}else {
				btnSignin.setEnabled(false);
			}
		}
	};

	/**
	 * Uses the checkbox's window token, since any attached view in the window will do; exceptions,
	 * such as a missing context, are only printed.
	 */
	private void hideSoftInputFromWindow(){
		try{
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(cbAgreement.getWindowToken(), 0);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Uses a custom toast layout carrying the agreement hint; setGravity centers it horizontally
	 * with 720 as its y offset.
	 */
	private void showAgreementPolicyToast(){
		Toast toast = new Toast(getContext());
		View agreementPolicyView = View.inflate(getContext(), R.layout.tv_agreementpolicy_toast, null);
		TextView tvAgreementPolicy = (TextView) agreementPolicyView.findViewById(R.id.agreementPolicyTips);
		tvAgreementPolicy.setText(getString(R.string.account_login_agreementPolicy_hint1));
		toast.setView(agreementPolicyView);
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 720);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Hides the keyboard, then stops with a toast if the agreement is unchecked. Only after
	 * consent are analytics, the privacy flag, the Weibo SDK, location and push set up, and the
	 * login runs last, after all of them.
	 */
	@OnClick(R.id.btnSignin)
	public void onSignin() {
		hideSoftInputFromWindow();
		if(!cbAgreement.isChecked()){
			showAgreementPolicyToast();
			return;
		}
		UmengStatistic.init(true);
		PreferenceUtil.getInstance().putBoolean(Constants.KEY_PRIVACY, true);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.setCatchUncaughtExceptions(false);
		AuthInfo authInfo = new AuthInfo(getContext().getApplicationContext(),WEIBO_APP_KEY,REDIRECT_URL,WEIBO_SCOPE);
		WbSdk.install(getContext().getApplicationContext(),authInfo);
		AMapLocationHelper.getInstance().init(getContext().getApplicationContext());
		MiPushHelper.registerMiPush(getContext().getApplicationContext());
		MiPushHelper.registerMiPushUserAccount(getContext().getApplicationContext());
		onUserLogin();
	}

	/**
	 * Opens WXEntryActivity with is_login set to true instead of logging in here.
	 */
	@OnClick(R.id.ivWechatLogin)
	public void onWechatLogin() {
		Intent intent = new Intent(getActivity(), WXEntryActivity.class);
		intent.putExtra("is_login",true);
		startActivity(intent);
	}

	@OnClick(R.id.ivMiLogin)
	public void onMiLogin(){
		getOAuthCode();
	}

	/**
	 * Only posts SinaLoginEvent; the Weibo flow itself runs in whichever bus subscriber handles
	 * that event.
	 */
	@OnClick(R.id.ivSinaLogin)
	public void onSinaLogin(){
		BusUtil.postEvent(new SinaLoginEvent());
	}


	/**
	 * Bus entry for tokens obtained elsewhere, forwarding the token and platform type unchanged.
	 */
	@Subscribe
	public void onGetPlateformToken(LoginGetTokenEvent event){
		loginSyvoLinServer(event.mToken, event.mType);
	}

	/**
	 * Starts the Xiaomi authorization on the host activity with the fixed scope from
	 * getScopeFromUi; the returned future is awaited off the main thread.
	 */
	public void getOAuthCode() {
		XiaomiOAuthFuture<XiaomiOAuthResults> xiaomiOAuthFuture = new XiaomiOAuthorize()
				.setAppId(XIAOMI_APP_ID)
				.setRedirectUrl(REDIRECT_URL)
				.setScope(getScopeFromUi())
				.setKeepCookies(false)
				.setNoMiui(false)
				.setSkipConfirm(false)
				.startGetOAuthCode(LoginFragment.this.getActivity());
		waitAndShowFutureResult(xiaomiOAuthFuture);
	}

	/**
	 * getResult blocks, so it runs in doInBackground. A thrown exception is kept in e and yields
	 * null, and onPostExecute then returns silently. A non-empty code is sent with type "1".
	 */
	private void waitAndShowFutureResult(final XiaomiOAuthFuture<XiaomiOAuthResults> xiaomiOAuthFuture) {
		xiaomiCodeTask = new AsyncTask<Void, Void, XiaomiOAuthResults>() {
			Exception e;

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected XiaomiOAuthResults doInBackground(Void... params) {
				XiaomiOAuthResults r = null;
				try {
					r = xiaomiOAuthFuture.getResult();
				} catch (Exception e1) {
					e = e1;
				}
				return r;
			}

			@Override
			protected void onPostExecute(XiaomiOAuthResults results) {
				if (results == null) {
					return;
				}
				xiaomiResults = results;
				if (xiaomiResults != null) {
					xiaomiCode = xiaomiResults.getCode();
					if(xiaomiCode != null && xiaomiCode.length() > 0){
						loginSyvoLinServer(xiaomiCode,XIAOMI_LONGIN_TYPE);
					}
				}
			}
		}.execute();
	}

	/**
	 * Cancels the Xiaomi wait with interruption and unregisters from the bus, so no more login
	 * events reach this fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(xiaomiCodeTask != null){
			xiaomiCodeTask.cancel(true);
			xiaomiCodeTask = null;
		}
		BusUtil.unregister(this);
	}

	/**
	 * Shows loading before the request and dismisses it on either outcome; a success is always
	 * treated as a third-platform login.
	 */
	public void loginSyvoLinServer(String code, String type){
		Log.e("login","type : " + type);
		getHelper().showLoading(getActivity());
		addSubscription(SnsLoginSourceData.getInstance().thirdPlatformLogin(code, type).subscribe(new Subscriber<SnsLoginResult>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				getHelper().dismissLoading();
				e.printStackTrace();
				getHelper().showMessage(R.string.fail_to_login);
			}

			@Override
			public void onNext(SnsLoginResult snsLoginResult) {
				getHelper().dismissLoading();
				onLoginSuccess(snsLoginResult, true);
			}
		}));
	}

	/**
	 * Because the Facebook button was given this fragment, its result comes here and must be
	 * passed to mCallbackManager for the registered callback to fire.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Always a one-element scope array holding 1.
	 */
	public int [] getScopeFromUi(){
		int [] scope = new int[1];
		scope[0]= 1;
		return scope;
	}

	/**
	 * Empty; the password-eye listener is set in onCreateView but a click does nothing here.
	 */
	@Override
	public void onPasswordEyeClicked() {
	}
}
