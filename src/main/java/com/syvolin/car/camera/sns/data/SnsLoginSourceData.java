/*
 * Wraps four account endpoints of the shared SnsHttpManager, sending every field as a query
 * parameter of a POST. Each method looks up the Retrofit service, calls its endpoint and composes
 * SnsRetrofitUtil.applySchedulers, so callers receive the unwrapped payload. A password reset
 * takes two steps: requestResetCode for the account, then resetPassword with the code received and
 * the new password.
 */
package com.syvolin.car.camera.sns.data;

import com.syvolin.car.camera.model.SnsLoginResult;
import com.syvolin.snssdk.data.retrofit.SnsHttpManager;
import com.syvolin.snssdk.http.Response;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The account server of the web back end: login by phone number or e-mail and password, or with a
 * third-party sign-in's token, and a password reset by a code sent to the phone or mailbox. Results
 * arrive on the main thread; the server's error codes as SnsRetrofitUtil.APIException.
 */
public class SnsLoginSourceData {
    /**
     * Created eagerly, and the only instance getInstance hands out.
     */
    private static final SnsLoginSourceData INSTANCE = new SnsLoginSourceData();

    /**
     * Paths resolve against the base URL of SnsHttpManager's Retrofit, and requests go through its
     * client.
     */
    interface AccountService {
        @POST("account/login")
        Observable<Response<SnsLoginResult>> login(@Query("account") String account, @Query("password") String password);

        @POST("account/third")
        Observable<Response<SnsLoginResult>> thirdPlatformLogin(@Query("code") String code, @Query("type") String type);

        @POST("account/code")
        Observable<Response<Object>> requestResetCode(@Query("account") String account);

        @POST("account/password")
        Observable<Response<Object>> resetPassword(@Query("account") String account, @Query("code") String code,
                                                   @Query("password") String password);
    }

    public static SnsLoginSourceData getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call, not cached here.
     */
    private AccountService service() {
        return SnsHttpManager.getInstance().getService(AccountService.class);
    }

    /**
     * account is sent as given, whether it is a phone number or an e-mail.
     */
    public Observable<SnsLoginResult> loginYiUserByMoblieOrEmail(String account, String password) {
        return service().login(account, password).compose(SnsRetrofitUtil.applySchedulers());
    }

    /**
     * code and type come from the third-party sign-in and are passed through unchanged.
     */
    public Observable<SnsLoginResult> thirdPlatformLogin(String code, String type) {
        return service().thirdPlatformLogin(code, type).compose(SnsRetrofitUtil.applySchedulers());
    }

    /** Sends a reset code to the account's phone (by text) or mailbox; again to resend it. */
    public Observable<Object> requestResetCode(String account) {
        return service().requestResetCode(account).compose(SnsRetrofitUtil.applySchedulers());
    }

    /**
     * code is the one requestResetCode sent, and password becomes the new one once the server
     * accepts the code.
     */
    public Observable<Object> resetPassword(String account, String code, String password) {
        return service().resetPassword(account, code, password).compose(SnsRetrofitUtil.applySchedulers());
    }
}
