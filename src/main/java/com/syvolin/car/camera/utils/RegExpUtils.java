/*
 * Validates account names with whole-string matches, so surrounding spaces or extra characters
 * fail and null is rejected.
 */
package com.syvolin.car.camera.utils;

import java.util.regex.Pattern;

/**
 * The account rules: a mainland mobile number (11 digits, 1 then 3-9) or an e-mail address.
 */
public class RegExpUtils {
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

    public static boolean checkPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean checkEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
