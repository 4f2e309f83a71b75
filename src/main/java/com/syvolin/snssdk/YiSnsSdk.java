/*
 * Holds the community SDK's shared state in statics: the application context and user manager that
 * init stores, and one Config and one NetworkState made at class load. Every other part reads them
 * through the static getters. init must run before anything that uses the context or the user
 * manager, because until then both are null.
 */
package com.syvolin.snssdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The community SDK's entry: the application context, the network state, the logged-in user and
 * the SDK's settings. The host app calls init once, at start-up, with the manager of its own user.
 */
public class YiSnsSdk {
    private static Context appContext;
    private static UserManager userManager;
    /**
     * One shared instance, so a change to enableFollow is seen by every caller of getConfig.
     */
    private static final Config CONFIG = new Config();
    private static final NetworkState NETWORK_STATE = new NetworkState();

    /** The host app's logged-in user, as the community sees it. */
    public interface UserManager {
        boolean isLogin();

        /** Opens the host app's login screen. */
        void requestLogin(Context context);

        /** Never null: logged out, its userId is empty. */
        LoginUser getLoginUser();
    }

    public static class LoginUser {
        public String userId = "";
        /** The session's token and the secret that signs its requests (null when logged out). */
        public String token;
        public String tokenSecret;
    }

    public static class Config {
        public boolean enableFollow = true;
    }

    public static class NetworkState {
        public boolean isNetWorkConnected() {
            // Uses the context stored by init, so calling this before init throws a
            // NullPointerException.
            ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // With no active network the manager returns null, which counts as not connected.
            return info != null && info.isConnected();
        }
    }

    public static void init(Context context, UserManager manager) {
        // Keeps the application context rather than the caller's, so a static field never holds on
        // to an activity.
        appContext = context.getApplicationContext();
        userManager = manager;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static NetworkState getNetworkState() {
        return NETWORK_STATE;
    }

    public static UserManager getUserManager() {
        return userManager;
    }

    public static Config getConfig() {
        return CONFIG;
    }
}
