/*
 * Sends app analytics events to two services: Umeng's MobclickAgent, only while the static
 * openUmeng flag is set, and Google Analytics through the nested GoogleStatistic, which is called
 * regardless of that flag. The string constants are the event ids and parameter-map keys that
 * callers pass in. The event methods forward the whole map to Umeng and, except onUMengTimeEvent,
 * turn its entries into Google events whose category is the event id, with the key or value as
 * action and the value as label or numeric value. Every Google hit goes through one lazily created
 * tracker cached under GLOBAL_TRACKER.
 */
package com.syvolin.carcamerabase.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengStatistic {

    public static final String CAMERA_CONNECT_EVENT_KEY = "result";
    public static final String CAMERA_CONNECT_EVENT_VENDOR = "vendor";
    public static final String CAMERA_FULL_SCREEN_EVENT_KEY = "result";
    public static final String EXP_DISCONNECT_EVENT_REASON_KEY = "reason";
    public static final String FW_DN_EVENT_KEY = "version";
    public static final String FW_UP_EVENT_KEY = "version";
    public static final String FW_VER_EVENT_KEY = "version";
    public static final String FW_UPLOAD_NOTICE_EVENT_RESULT_KEY = "result";
    public static final String FW_UPLOAD_NOTICE_EVENT_DURATION_KEY = "duration";
    public static final String FW_UPLOAD_NOTICE_EVENT_OPEN_KEY = "open";
    public static final String CONNECT_TUTORIAL_CLICK_EVENT_RESULT_KEY = "result";
    public static final String DEVICE_CONNECT_EVENT_RESULT_KEY = "result";
    public static final String DEVICE_CONNECT_DURATION_KEY = "duration";
    public static final String VIEW_LIVE_EVENT_RESULT_KEY = "result";
    public static final String VIEW_PLAYBACK_EVENT_RESULT_KEY = "result";
    public static final String VIEW_PLAYBACK_KEY = "duration";
    public static final String RECORD_DURATION_EVENT_RESULT_KEY = "result";

    public static final String VIDEO_CLIP_LOCAL_EVENT_RESULT_KEY = "result";
    public static final String VIDEO_CLIP_LOCAL_EVENT_DURATION_KEY = "duration";
    public static final String TAKE_PHOTO_EVENT_RESULT_KEY = "result";
    public static final String LOCAL_ALBUM_LOADED_EVENT_PHOTO_KEY = "photo";
    public static final String LOCAL_ALBUM_LOADED_EVENT_VIDEO_KEY = "video";
    public static final String REMOTE_ALBUM_LOADED_EVENT_PHOTO_KEY = "photo";
    public static final String REMOTE_ALBUM_LOADED_EVENT_VIDEO_KEY = "video";
    public static final String ENTRY_GUIDE_EVENT_RESULT_KEY = "result";
    public static final String ENTRY_MENUAL_EVENT_RESULT_KEY = "result";
    public static final String ENTRY_FORUM_EVENT_RESULT_KEY = "result";
    public static final String ENTRY_FAQ_EVENT_RESULT_KEY = "result";
    public static final String SETTING_CLICK_EVENT_SOURCE_KEY = "source";
    public static final String COLLISION_SENSIBILITY_EVENT_RESULT_KEY = "result";
    public static final String ADTS_EVENT_RESULT_KEY = "result";
    public static final String COLLISION_SENSIBILITY_EVENT_VALUE_KEY = "value";
    public static final String ADTS_EVENT_VALUE_KEY = "value";
    public static final String OPEN_SPLASH_EVENT_KEY = "clickAd";
    /**
     * Gates every MobclickAgent call in this class; it starts true and is replaced by init.
     */
    public static boolean openUmeng = true;
    public static boolean googleAnalytics = true;
    public static final String UMENG_DEVICE_CONNECT_EVENT = "DeviceConnect_v2";
    public static final String UMENG_CONNECT_TUTORIAL_CLICK_EVENT = "ConnectTutorialClick_v2";
    public static final String UMENG_CAMERA_CONNECT_EVENT = "CameraConnect_v2";
    public static final String UMENG_CAMERA_FULL_SCREEN_EVENT = "CameraFullScreen_v2";

    public static final String UMENG_FW_VER_EVENT = "FW_VER";
    public static final String UMENG_FW_DN_EVENT = "FW_DN";
    public static final String UMENG_FW_UP_EVENT = "FW_UP";
    public static final String UMENG_FW_UPLOAD_NOTICE_EVENT = "FwUploadNotice_v2";

    public static final String UMENG_EXP_DISCONNECT_EVENT = "ExpDisConnect_v2";

    public static final String UMENG_ENTRY_GUIDE_EVENT = "EntryGuide_v2";
    public static final String UMENG_ENTRY_MENUAL_EVENT = "EntryMenual_v2";
    public static final String UMENG_ENTRY_FORUM_EVENT = "EntryForum_v2";
    public static final String UMENG_ENTRY_FAQ_EVENT = "EntryFaq_v2";
    public static final String UMENG_OPEN_SPLASH_EVENT = "OpenSplash_v2";

    public static final String UMENG_SETTING_CLICK_EVENT = "SettingClick_v2";

    public static final String UMENG_C10_SETTINGS_EVENT = "c10_settings_v2";
    public static final String UMENG_C12_SETTINGS_EVENT = "c12_settings_v2";
    public static final String UMENG_C15_SETTINGS_EVENT = "c15_settings_v2";
    public static final String UMENG_C1A_SETTINGS_EVENT = "c1a_settings_v2";
    public static final String UMENG_COLLISION_SENSIBILITY_EVENT = "CollisionSensibility_v2";
    public static final String UMENG_VIDEO_CLIP_LOCAL_EVENT = "VideoClipLocal_v2";
    public static final String UMENG_TAKE_PHOTO_EVENT = "TakePhoto_v2";
    public static final String UMENG_LOCAL_ALBUM_LOADED_EVENT = "LocalAlbumLoaded_v2";
    public static final String UMENG_REMOTE_ALBUM_LOADED_EVENT = "RemoteAlbumLoaded_v2";
    public static final String UMENG_RECORD_DURATION_EVENT = "RecordDuration_v2";
    public static final String UMENG_VIDEO_DOWNLOAD_REMOTE_EVENT = "VideoClipRemote_v2";
    public static final String UMENG_ADTS_EVENT = "ADTS_v2";
    public static final String UMENG_VIEW_LIVE_EVENT = "ViewLive_v2";
    public static final String UMENG_VIEW_PLAYBACK_EVENT = "ViewPlayback_v2";
    public static boolean isRemoteCountedFlag = false;
    public static boolean isLocalCountedFlag = false;

    public static void init(boolean openUmeng) {
        // Only openUmeng follows the argument; googleAnalytics is set to true on both branches.
        if (openUmeng) {
            UmengStatistic.openUmeng = true;
            UmengStatistic.googleAnalytics = true;
        } else {
            UmengStatistic.openUmeng = false;
            UmengStatistic.googleAnalytics = true;
        }
    }

    public static void onUMengEvent(Context context, String event, HashMap<String, String> map) {
        if (openUmeng) {
            MobclickAgent.onEvent(context, event, map);
        }

        // Umeng has already received the map at this point, even a null or empty one; only the
        // Google side is skipped.
        if (map == null || map.size() == 0)
            return;
        // With one entry the key is dropped and its value becomes the action, so {"result": "ok"}
        // gives category event and action "ok". With several entries each one sends its own hit,
        // with the key as action and the value as label, so a two-entry map yields two Google
        // events.
        if (map.size() == 1) {
            GoogleStatistic.onGoogleEvent(context, event, map.values().iterator().next());
        } else {
            for (String key : map.keySet()) {
                GoogleStatistic.onGoogleEvent(context, event, key, map.get(key));
            }
        }
    }

    /**
     * Numeric values are sent to Google Analytics as event values, others as labels.
     *
     * @param context
     * @param event
     * @param map
     */
    public static void onUMengCalculateEvent(Context context, String event, HashMap<String, String> map) {
        if (openUmeng) {
            MobclickAgent.onEvent(context, event, map);
        }
        if (map == null || map.size() == 0)
            return;
        // Each entry becomes its own hit: {"duration": "42"} sends value 42 with action
        // "duration". A value that is non-numeric, null, or outside the long range, such as
        // "9223372036854775808", makes parseLong throw NumberFormatException and is sent as a
        // label instead.
        for (String key : map.keySet()) {
            String value = map.get(key);
            try {
                GoogleStatistic.onGoogleCalculateEvent(context, event, key, Long.parseLong(value));
            } catch (NumberFormatException e) {
                GoogleStatistic.onGoogleEvent(context, event, key, value);
            }
        }
    }

    /**
     * Umeng only
     *
     * @param context
     * @param event
     * @param map
     */
    public static void onUMengTimeEvent(Context context, String event, HashMap<String, String> map) {
        // Nothing is sent anywhere while openUmeng is false.
        if (openUmeng) {
            MobclickAgent.onEvent(context, event, map);
        }
    }

    public static void UmengOnResume(Activity activity) {
        if (openUmeng) {
            MobclickAgent.onResume(activity);
        }
        // The Google screen view is named after the activity's simple class name and is sent on
        // every resume, whether or not Umeng is enabled.
        GoogleStatistic.onGooglePageEvent(activity);
    }

    public static void UmengOnPause(Activity activity) {
        // Pause has no Google counterpart, so while openUmeng is false this method does nothing.
        if (openUmeng) {
            MobclickAgent.onPause(activity);
        }
    }

    public static void UmengOnPageStart(Context context, String pageName) {
        if (openUmeng) {
            MobclickAgent.onPageStart(pageName);
        }
        // The Google screen view is sent under the given pageName even when openUmeng is false.
        GoogleStatistic.onGooglePageFragmentEvent(context, pageName);
    }

    public static void UmengOnPageEnd(Context context) {
        if (openUmeng) {
            // The page name here is derived from the context's simple class name rather than
            // passed in as it is for UmengOnPageStart.
            MobclickAgent.onPageEnd(context.getClass().getSimpleName());
        }
    }

    /**
     * Each send method fetches the cached global tracker and sends one hit built with HitBuilders;
     * the class is private, so only the outer class reaches it.
     */
    private static class GoogleStatistic {

        /**
         * Keys for the tracker cache; getTracker(Context) always asks for GLOBAL_TRACKER.
         */
        public enum TrackerName {
            APP_TRACKER,
            GLOBAL_TRACKER,
            ECOMMERCE_TRACKER,
        }

        private static final String PROPERTY_ID = "UA-00000000-0";

        /**
         * Log Page Fragment Event
         *
         * @param pageName The name of the fragment
         */
        private static void onGooglePageFragmentEvent(Context context, String pageName) {
            // setScreenName stays set on the tracker, so later hits from the same cached tracker
            // carry this screen name until another page or activity replaces it.
            Tracker tracker = getTracker(context);
            tracker.setScreenName(pageName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        /**
         * Log Page Activity Event
         */
        private static void onGooglePageEvent(Context context) {
            Tracker tracker = getTracker(context);
            tracker.setScreenName(context.getClass().getSimpleName());
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        /**
         * Log Simple Event
         *
         * @param category The event category.
         * @param action   The event action.
         */
        private static void onGoogleEvent(Context context, String category, String action) {
            // This form sends no label; onUMengEvent uses it for single-entry maps, passing the
            // entry's value as the action.
            Tracker tracker = getTracker(context);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .build());
        }

        /**
         * Log Simple Event
         *
         * @param category The event category.
         * @param action   The event action.
         * @param label    Supplementary information about the event.
         */
        private static void onGoogleEvent(Context context, String category, String action, String label) {
            Tracker tracker = getTracker(context);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }

        /**
         * Log Simple Timing Event
         *
         * @param category The timing category.
         * @param variable The timing variable.
         * @param time     duration of time
         */
        private static void onGoogleTimeEvent(Context context, String category, String variable, long time) {
            Tracker tracker = getTracker(context);
            tracker.send(new HitBuilders.TimingBuilder()
                    .setCategory(category)
                    .setVariable(variable)
                    .setValue(time)
                    .build());
        }

        /**
         * Log Calculate Event
         *
         * @param category The event category.
         * @param action   The event action.
         * @param value    The numeric data related to the event eg. a duration/distance/count.
         */
        private static void onGoogleCalculateEvent(Context context, String category, String action, long value) {
            Tracker tracker = getTracker(context);
            // This form sends no label; onUMengCalculateEvent uses it for entries whose value
            // parses as a long.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setValue(value)
                    .build());
        }

        /**
         * Log Calculate Event
         *
         * @param category The event category.
         * @param action   The event action.
         * @param label    Supplementary information about the event.
         * @param value    The numeric data related to the event eg. a duration/distance/count.
         */
        private static void onGoogleCalculateEvent(Context context, String category, String action, String label, long value) {
            Tracker tracker = getTracker(context);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)
                    .build());
        }

        /**
         * One tracker per TrackerName, shared by every caller; the map is read and written only
         * inside the static synchronized getTracker methods, which all lock the GoogleStatistic
         * class.
         */
        private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

        private static synchronized Tracker getTracker(Context ctx, TrackerName trackerId) {
            // A tracker is built only on the first request for a name, with exception reporting,
            // automatic activity tracking and advertising id collection switched on once; later
            // calls return the cached tracker even when given a different Context.
            if (!mTrackers.containsKey(trackerId)) {
                Tracker t = GoogleAnalytics.getInstance(ctx).newTracker(PROPERTY_ID);
                t.enableExceptionReporting(true);
                t.enableAutoActivityTracking(true);
                t.enableAdvertisingIdCollection(true);
                mTrackers.put(trackerId, t);
            }
            return mTrackers.get(trackerId);
        }

        /**
         * Gets the default tracker.
         *
         * @return The tracker.
         */
        public static synchronized Tracker getTracker(Context ctx) {
            // Both getTracker methods are static synchronized on the same class, so this nested
            // call re-enters the lock it already holds.
            return getTracker(ctx, TrackerName.GLOBAL_TRACKER);
        }
    }
}
