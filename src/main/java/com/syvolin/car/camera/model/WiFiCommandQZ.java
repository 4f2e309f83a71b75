/*
 * Builds a QZ command on one object by chaining param calls.
 */
package com.syvolin.car.camera.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A command to a QZ camera: CameraUtil sends it as METHOD /api/code, its parameters in a JSON
 * body whose keys start with a capital letter.
 */
public class WiFiCommandQZ {
    public enum Method {
        GET, POST, PUT, DELETE
    }

    public final String cmdCode;
    public final Method method;
    /**
     * Insertion-ordered, so the body lists keys in the order param added them; repeating a key
     * replaces its value but keeps its first position.
     */
    public final Map<String, String> params = new LinkedHashMap<>();

    public WiFiCommandQZ(String cmdCode, Method method) {
        this.cmdCode = cmdCode;
        this.method = method;
    }

    /**
     * Returns this so calls chain, as in new WiFiCommandQZ(code, Method.POST).param("Name", "1").
     */
    public WiFiCommandQZ param(String key, String value) {
        params.put(key, value);
        return this;
    }
}
