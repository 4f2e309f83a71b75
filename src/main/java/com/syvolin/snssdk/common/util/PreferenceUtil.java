/*
 * Gives the community one shared settings store, built on first use from the SDK's context, in
 * which it keeps the recommended feed's JSON between starts.
 */
package com.syvolin.snssdk.common.util;

import com.syvolin.snssdk.YiSnsSdk;

/**
 * The app's settings, with what the community keeps there: the first page of the recommended
 * feed, shown at the next start before the server answers.
 */
public class PreferenceUtil extends com.syvolin.carcamerabase.utils.PreferenceUtil {
    private static final String KEY_RECOMMEND_JSON = "sns_recommend_json";
    private static PreferenceUtil instance;

    /**
     * Synchronized, so two first calls on different threads cannot make two instances.
     */
    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            instance = new PreferenceUtil();
            // Reads the context stored by YiSnsSdk.init, so the first call must come after init.
            instance.init(YiSnsSdk.getAppContext());
        }
        return instance;
    }

    public String getRecommendJson() {
        return getString(KEY_RECOMMEND_JSON);
    }

    public void setRecommendJson(String json) {
        putString(KEY_RECOMMEND_JSON, json);
    }
}
