/*
 * Supplies the API version, the server addresses and the logged-out signing secret. Each getter
 * reads its system property and falls back to the built-in address when that property is unset.
 */
package com.syvolin.snssdk.common.constants;

/**
 * Where the community's servers are and how its requests are signed. Each address comes from a
 * setting (a system property) when one is given, so that runs and tests can point it elsewhere.
 */
public class HttpConstant {
    /** The API version every request carries as "v". */
    public static final String version = "1.0";

    public static final String BASE_URL = "https://api.brand.example/sns/";
    /**
     * Name of the system property that overrides BASE_URL.
     */
    public static final String BASE_URL_SETTING = "sns.base.url";
    /** The video host's open API, which knows the play addresses of the media it keeps. */
    public static final String IQIYI_URL = "https://openapi.iqiyi.com/";
    public static final String IQIYI_URL_SETTING = "sns.iqiyi.url";

    /** Signs the requests of a logged-out user; a logged-in user's requests use its token's secret. */
    public static final String APP_SECRET = "car-camera-sns-app-secret";

    public static String getBaseUrl() {
        // Returns BASE_URL unless sns.base.url is set, in which case that value wins as it stands.
        return System.getProperty(BASE_URL_SETTING, BASE_URL);
    }

    public static String getIQiYiUrl() {
        return System.getProperty(IQIYI_URL_SETTING, IQIYI_URL);
    }
}
