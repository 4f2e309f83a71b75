/*
 * Reads and writes the chosen region under one settings key, with no instance state; each setEara
 * overwrites the last choice.
 */
package com.syvolin.car.camera.model;

import com.syvolin.carcamerabase.utils.PreferenceUtil;

/**
 * The region the user chose on AreaSelectFragment, kept in the app's settings.
 */
public class EaraSelectModel {
    private static final String KEY_EARA = "eara";

    /** Empty until a region is chosen. */
    public static String getEara() {
        return PreferenceUtil.getInstance().getString(KEY_EARA);
    }

    public static void setEara(String eara) {
        PreferenceUtil.getInstance().putString(KEY_EARA, eara);
    }
}
