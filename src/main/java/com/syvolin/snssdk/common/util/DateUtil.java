/*
 * Adds video-length formatting to the app's date helpers, with hours shown only when the length
 * reaches one.
 */
package com.syvolin.snssdk.common.util;

import java.util.Locale;

/**
 * The app's date helpers, with a video's length as text.
 */
public class DateUtil extends com.syvolin.car.camera.utils.DateUtil {

    /**
     * A length in seconds as "m:ss", or "h:mm:ss" from an hour on: 75 gives "1:15".
     */
    public static String getTime(int length) {
        int hours = length / 3600;
        // 3725 seconds gives hours 1, minutes 62 % 60 = 2 and seconds 5, so "1:02:05".
        int minutes = length / 60 % 60;
        int seconds = length % 60;
        // Locale.US keeps the digits ASCII whatever the phone's language.
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
