/*
 * Sends community analytics through UmengStatistic, each event with exactly one key and value.
 */
package com.syvolin.snssdk.utils;

import com.syvolin.carcamerabase.utils.UmengStatistic;
import com.syvolin.snssdk.YiSnsSdk;

import java.util.HashMap;

/**
 * The community's analytics events, sent through the app's analytics.
 */
public class StatisticHelper {

    /**
     * A new map per event, so calls never share parameters.
     */
    private static void event(String event, String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        UmengStatistic.onUMengEvent(YiSnsSdk.getAppContext(), event, map);
    }

    public static void refreshCommunity(int page) {
        // The page number is sent as text, for example 2 as "2".
        event("community_refresh", "page", String.valueOf(page));
    }

    public static void tagClick(String position) {
        event("community_tag_click", "position", position);
    }

    public static void galleryClick(String position) {
        event("community_gallery_click", "position", position);
    }

    public static void onShareH5(String from) {
        event("community_share_h5", "from", from);
    }

    /**
     * profileFans and profileFollow share one event name and differ only in the "open" value.
     */
    public static void profileFans() {
        event("community_profile", "open", "fans");
    }

    public static void profileFollow() {
        event("community_profile", "open", "follow");
    }
}
