package com.syvolin.car.camera.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvolin.car.camera.model.User;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

/**
 * The signed-in user, kept in the settings so a restart keeps the session. There is always a user:
 * before anyone signs in it is an empty one.
 */
public class UserManager {
    private static final String KEY_USER = "current_user";
    private static final UserManager INSTANCE = new UserManager();
    private final Gson gson = new Gson();
    private User user;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initUser(User user) {
        this.user = user;
        PreferenceUtil.getInstance().putString(KEY_USER, gson.toJson(user));
    }

    public synchronized User getUser() {
        if (user == null) {
            String json = PreferenceUtil.getInstance().getString(KEY_USER);
            user = TextUtils.isEmpty(json) ? new User() : gson.fromJson(json, User.class);
        }
        return user;
    }
}
