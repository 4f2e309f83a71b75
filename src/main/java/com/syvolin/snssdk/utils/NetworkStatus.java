/*
 * Answers connectivity questions for the community screens by asking the SDK.
 */
package com.syvolin.snssdk.utils;

import android.content.Context;

import com.syvolin.snssdk.YiSnsSdk;

public class NetworkStatus {

    /** Whether the phone has a working connection (mobile data or Wi-Fi). */
    public static boolean isMobileConnected(Context context) {
        // The answer comes from YiSnsSdk's network state, not from the given context.
        return YiSnsSdk.getNetworkState().isNetWorkConnected();
    }
}
