/*
 * Stand-in for Google Analytics (play-services-analytics is not served): it sends nothing and keeps
 * the hits its trackers were given, in order.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<>());

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /** The hits sent so far, each with its tracking id ("&tid"). */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
