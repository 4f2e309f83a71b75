/*
 * Formats time values for the screens: a zone's standard offset, a duration as hours, minutes and
 * seconds, and a timestamp in a given pattern.
 */
package com.syvolin.car.camera.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * The zone's standard offset as "GMT+8:00", "GMT-5:00" or "GMT+5:30".
     */
    public static String getTimeZoneGMTOffset(String timeZoneId) {
        // The raw offset ignores daylight saving; an unknown id yields GMT and so "GMT+0:00".
        int offsetMinutes = TimeZone.getTimeZone(timeZoneId).getRawOffset() / 60000;
        String sign = offsetMinutes < 0 ? "-" : "+";
        // The sign is taken first so the minute part is positive: -330 minutes gives "GMT-5:30".
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "GMT%s%d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    /**
     * A duration as "HH:mm:ss": 3725000 ms is "01:02:05".
     */
    public static String formatMillisToHMS(long millis) {
        long seconds = millis / 1000;
        // Hours are not wrapped at 24: 90000000 ms is 90000 s and gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A time in milliseconds in the pattern, e.g. "yyyy-MM-dd", in the phone's zone.
     */
    public static String formatDateToString(long millis, String pattern) {
        // A new SimpleDateFormat per call, since one instance must not be shared across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
