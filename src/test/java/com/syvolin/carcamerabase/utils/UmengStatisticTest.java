/*
 * Checks that the statistics calls end up as Google Analytics hits, reading the hits recorded by
 * the GoogleAnalytics instance and reducing each to its tracking id, hit type, screen, category,
 * action and label. Starting a BaseActivity records a screen view named after it, and after
 * init(false) each entry of an event map becomes its own event hit. The teardown restores
 * init(true) so the choice does not carry into other tests.
 */
package com.syvolin.carcamerabase.utils;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.syvolin.carcamerabase.base.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UmengStatisticTest {

    @After
    public void tearDown() {
        UmengStatistic.init(true);
    }

    /**
     * Joins the fields in a fixed order; a field the hit lacks prints as null, as in the
     * screen-view line below.
     */
    private static String describe(Map<String, String> hit) {
        return hit.get("&tid") + " " + hit.get("&t") + " " + hit.get("&cd") + " " + hit.get("&ec") + " " + hit.get("&ea") + " " + hit.get("&el");
    }

    @Test
    public void screensAndEventsReachAnalyticsWithTheirFieldsWhateverThePrivacyChoice() {
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getHits();
        BaseActivity screen = Robolectric.setupActivity(BaseActivity.class);
        assertEquals("UA-00000000-0 screenview BaseActivity null null null", describe(hits.get(hits.size() - 1)));

        UmengStatistic.init(false);
        // Only hits sent after this point are compared, which leaves out the screen view from
        // setup.
        int before = hits.size();
        HashMap<String, String> connect = new HashMap<>();
        connect.put(UmengStatistic.CAMERA_CONNECT_EVENT_KEY, "success");
        connect.put(UmengStatistic.CAMERA_CONNECT_EVENT_VENDOR, "C10");
        UmengStatistic.onUMengEvent(screen, UmengStatistic.UMENG_CAMERA_CONNECT_EVENT, connect);
        HashMap<String, String> disconnect = new HashMap<>();
        disconnect.put(UmengStatistic.EXP_DISCONNECT_EVENT_REASON_KEY, "-27");
        UmengStatistic.onUMengEvent(screen, UmengStatistic.UMENG_EXP_DISCONNECT_EVENT, disconnect);

        // A set, because the order of a HashMap's entries, and so of the two connect hits, is not
        // fixed. The connect key with "success" gives action result and label success, while the
        // disconnect reason "-27" arrives as the action with no label.
        HashSet<String> sent = new HashSet<>();
        for (Map<String, String> hit : hits.subList(before, hits.size())) {
            sent.add(describe(hit));
        }
        assertEquals(new HashSet<>(Arrays.asList(
                "UA-00000000-0 event BaseActivity CameraConnect_v2 result success",
                "UA-00000000-0 event BaseActivity CameraConnect_v2 vendor C10",
                "UA-00000000-0 event BaseActivity ExpDisConnect_v2 -27 null")), sent);
    }
}
