package com.syvolin.car.camera.utils;

import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * The zone's standard offset as "GMT+8:00", "GMT-5:00" or "GMT+5:30".
     */
    public static String getTimeZoneGMTOffset(String timeZoneId) {
        int offsetMinutes = TimeZone.getTimeZone(timeZoneId).getRawOffset() / 60000;
        String sign = offsetMinutes < 0 ? "-" : "+";
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "GMT%s%d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }
}
