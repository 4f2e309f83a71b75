/*
 * Makes count-dependent wording for the community's texts.
 */
package com.syvolin.snssdk.common.util;

/**
 * Texts that depend on a count.
 */
public class StringUtils {

    /**
     * The word for this many things: an English word takes an "s" unless the count is 1 (a
     * Chinese word stays as it is); withCount puts the count before it. "2", "fan" gives "fans".
     */
    public static String pluralityWords(String count, String word, boolean withCount) {
        // A word counts as English when its last character is an ASCII letter; an empty word never
        // does and comes back unchanged.
        boolean english = !word.isEmpty() && word.charAt(word.length() - 1) < 0x80 && Character.isLetter(word.charAt(word.length() - 1));
        // The count is trimmed only for this test: " 1 " keeps "fan", while "3" gives "fans", and
        // "fans" is never made "fanss". A null count throws.
        String words = english && !"1".equals(count.trim()) && !word.endsWith("s") ? word + "s" : word;
        return withCount ? count + " " + words : words;
    }
}
