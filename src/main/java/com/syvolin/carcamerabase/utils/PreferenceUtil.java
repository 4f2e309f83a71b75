/*
 * Wraps one private SharedPreferences file named preference behind a singleton, with a string
 * getter and setters that save through apply.
 */
package com.syvolin.carcamerabase.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings. init must run (in the Application) before any other call.
 */
public class PreferenceUtil {
    private static final String FILE_NAME = "preference";
    private static final PreferenceUtil INSTANCE = new PreferenceUtil();

    private SharedPreferences preferences;

    public static PreferenceUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Uses the application context, so the singleton holds no screen; calling init again just
        // replaces the handle.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives an empty string.
     */
    public String getString(String key) {
        // Before init this throws a NullPointerException, because preferences is still null.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
