/*
 * Hosts a one-page pager with LoginFragment and links it to the Weibo SDK over the Otto bus. The
 * page posts SinaLoginEvent, this activity starts the SsoHandler authorisation, and on success it
 * posts LoginGetTokenEvent with the token back. Weibo's answer arrives through onActivityResult,
 * so the same SsoHandler has to stay in the field until then. The bus registration lasts from
 * onCreate to onDestroy.
 */
package com.syvolin.car.camera.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.event.LoginGetTokenEvent;
import com.syvolin.car.camera.event.SinaLoginEvent;
import com.syvolin.car.camera.fragment.LoginFragment;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.utils.BusUtil;

/**
 * The login screen: the account login page under its tab, and "skip" back to the main screen.
 * A Weibo sign-in asked for by the page runs here, and its token goes back to the page.
 */
public class UserLoginYiActivity extends BaseActivity {
    TextView tvTitle;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    /**
     * Null until the first Weibo sign-in, and replaced by each new request.
     */
    private SsoHandler ssoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_yi);
        ButterKnife.bind(this);
        BusUtil.register(this);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // With one page only position 0 is asked for; each call builds a new
                // LoginFragment.
                return new LoginFragment();
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(R.string.login_tab_account);
            }
        });
        // This is done after the adapter is set, so the tab takes its text from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Finishing keeps the login screen out of the back stack behind the main screen.
     */
    void skipThis() {
        startActivity(new Intent(this, MainMaterialActivity.class));
        finish();
    }

    @Subscribe
    public void onSinaLoginEvent(SinaLoginEvent event) {
        ssoHandler = new SsoHandler(this);
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                // The type tells the login page which platform the token comes from.
                BusUtil.postEvent(new LoginGetTokenEvent(token.getToken(), LoginFragment.SINA_LONGIN_TYPE));
            }

            // A cancelled sign-in posts nothing, so the page receives no token event.
            @Override
            public void cancel() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Weibo result comes back here; without this forwarding the authorize listener is
        // never called.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        BusUtil.unregister(this);
        super.onDestroy();
    }
}
