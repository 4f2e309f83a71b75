/*
 * Pins down which account names the two checks accept: an 11-digit number starting 13 (not 12, not
 * prefixed +86, not 10 or 12 digits) and a full email address with a two-letter or longer ending,
 * null being refused by both.
 */
package com.syvolin.car.camera.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegExpUtilsTest {

    @Test
    public void anAccountIsAMobileNumberOrAnEmailAddress() {
        assertTrue(RegExpUtils.checkPhoneNumber("13800001001"));
        for (String phone : new String[]{"12800001001", "1380000100", "138000010010", "+8613800001001", null}) {
            assertFalse(phone, RegExpUtils.checkPhoneNumber(phone));
        }
        assertTrue(RegExpUtils.checkEmail("first.last+car@mail-host.example.cn"));
        for (String email : new String[]{"user@", "user@example", "@example.com", "a b@example.com", "user@example.c", null}) {
            assertFalse(email, RegExpUtils.checkEmail(email));
        }
    }
}
