/*
 * Holds the current user in memory and in the preferences as Gson JSON under current_user, loading
 * it lazily on the first getUser. initUser replaces the user, resets the community profile and
 * persists the change. isLogin, getLoginUser and MiPushHelper all read through getUser. The
 * YiSnsSdk.UserManager methods let the SDK check the session, open the login screen and take the
 * id, token and token secret.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.model.SnsUser;
import com.syvolin.car.camera.model.User;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.snssdk.YiSnsSdk;

/**
 * The signed-in user, kept in the settings so a restart keeps the session. There is always a user:
 * before anyone signs in it is an empty one. The community SDK sees the same user, and signs its
 * requests with the user's token.
 */
public class UserManager implements YiSnsSdk.UserManager {
    private static final String KEY_USER = "current_user";
    private static final UserManager INSTANCE = new UserManager();
    private final Gson gson = new Gson();
    /**
     * Null until the first getUser or initUser fills it.
     */
    private User user;
    private SnsUser snsUser = new SnsUser();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initUser(User user) {
        this.user = user;
        // A new user starts with an empty community profile.
        snsUser = new SnsUser();
        PreferenceUtil.getInstance().putString(KEY_USER, gson.toJson(user));
    }

    public synchronized User getUser() {
        if (user == null) {
            String json = PreferenceUtil.getInstance().getString(KEY_USER);
            // Nothing stored gives an empty User instead of null.
            user = TextUtils.isEmpty(json) ? new User() : gson.fromJson(json, User.class);
        }
        return user;
    }

    /** The user's community profile, filled at login. */
    public synchronized SnsUser getSnsUser() {
        return snsUser;
    }

    @Override
    public boolean isLogin() {
        // Signed in means the current user has a non-empty id.
        return !TextUtils.isEmpty(getUser().getUserid());
    }

    @Override
    public void requestLogin(Context context) {
        context.startActivity(new Intent(context, UserLoginYiActivity.class));
    }

    @Override
    public YiSnsSdk.LoginUser getLoginUser() {
        // A fresh LoginUser is built on each call from the current user, so the SDK sees a later
        // sign-in on its next call.
        User user = getUser();
        YiSnsSdk.LoginUser loginUser = new YiSnsSdk.LoginUser();
        loginUser.userId = user.getUserid();
        loginUser.token = user.getToken();
        loginUser.tokenSecret = user.getToken_secret();
        return loginUser;
    }
}
