/*
 * Stand-in for the car-mirror device API (an area of the web back-end stand-in, at "mirror/"):
 * the mirrors bound to each user, which the user lists, renames and unbinds.
 */
package com.syvolin.standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MirrorHandler implements WebServer.Handler {
    /** Each user's mirrors by serial. */
    private final Map<String, Map<String, Map<String, String>>> devices = new LinkedHashMap<>();

    public MirrorHandler(WebServer server) {
        server.area("mirror", this, true);
    }

    /** A mirror bound to the user. */
    public synchronized void bind(String userId, String sn, String nick, String type) {
        Map<String, String> device = new LinkedHashMap<>();
        device.put("deviceSn", sn);
        device.put("deviceNick", nick);
        device.put("deviceType", type);
        devices.computeIfAbsent(userId, user -> new LinkedHashMap<>()).put(sn, device);
    }

    /** The user's mirror by serial, or null. */
    public synchronized Map<String, String> device(String userId, String sn) {
        return devices.getOrDefault(userId, new LinkedHashMap<>()).get(sn);
    }

    @Override
    public synchronized Object handle(WebServer.Request request) {
        Map<String, Map<String, String>> mine = devices.computeIfAbsent(request.requireUser(), user -> new LinkedHashMap<>());
        if (!"devices".equals(request.segment(1))) {
            throw new WebServer.ApiError(404, "40400", "no such path");
        }
        if (request.segment(2) == null) {
            return new ArrayList<>(mine.values());
        }
        Map<String, String> device = mine.get(request.segment(2));
        if (device == null) {
            throw new WebServer.ApiError(404, "40401", "no such device");
        }
        if (request.method.equals("DELETE")) {
            mine.remove(request.segment(2));
        } else if (request.method.equals("PUT")) {
            device.put("deviceNick", request.param("name"));
        }
        return device;
    }
}
