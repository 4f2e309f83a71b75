/*
 * Handles both directions of WeChat sign-in in one screenless activity. Started with the extra
 * "is_login" set, it asks WeChat for authorization with the user-info scope. Started by WeChat's
 * reply, it hands the intent to the SDK, which calls onResp. A successful authorization response
 * posts its code with the WeChat login type on the event bus for the login page. Either way, the
 * activity finishes at once.
 */
package com.syvolin.car.camera.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.syvolin.car.camera.event.LoginGetTokenEvent;
import com.syvolin.car.camera.fragment.LoginFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: started with "is_login", it asks WeChat for an authorization code; WeChat's
 * answer comes back here, and its code goes to the login page as a LoginGetTokenEvent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, false);
        if (getIntent().getBooleanExtra("is_login", false)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            api.registerApp(WECHAT_APP_ID);
            api.sendReq(req);
        } else {
            // handleIntent reads WeChat's reply from the intent and calls onReq or onResp on this
            // activity, before finish runs.
            api.handleIntent(getIntent(), this);
        }
        // The activity has no content and closes right after sending or handling.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful authorization response goes on. Cancelled, denied and other responses
        // are dropped without notice.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            BusUtil.postEvent(new LoginGetTokenEvent(((SendAuth.Resp) resp).code, LoginFragment.WECHAT_LONGIN_TYPE));
        }
    }
}
