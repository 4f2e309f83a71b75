/*
 * A process-wide map of the connected camera's settings, with every access locked on the map
 * itself; initSettings replaces the whole set and update changes one key.
 */
package com.syvolin.car.camera.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The connected camera's settings by key ("3037" serial number, "3012" firmware version).
 */
public class Setting {
    private static final Setting INSTANCE = new Setting();
    private final Map<String, String> values = new HashMap<>();

    public static Setting getInstance() {
        return INSTANCE;
    }

    public static void initSettings(Map<String, String> settings) {
        synchronized (INSTANCE.values) {
            // Old keys are dropped first, so a null argument leaves the map empty.
            INSTANCE.values.clear();
            if (settings != null) {
                INSTANCE.values.putAll(settings);
            }
        }
    }

    public String get(String key) {
        synchronized (values) {
            // Null for a key that was never set.
            return values.get(key);
        }
    }

    public void update(String key, String value) {
        synchronized (values) {
            values.put(key, value);
        }
    }
}
