/*
 * Stand-in for the e-dog (speed-camera) data of the web back end (an area of the web back-end
 * stand-in, at "edog/"): the newest data's version and its rows.
 */
package com.syvolin.standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class EdogHandler implements WebServer.Handler {
    private final Map<String, Object> latest = new LinkedHashMap<>();

    public EdogHandler(WebServer server) {
        server.area("edog", this, true);
    }

    /** Publishes the newest data. */
    public synchronized void publish(String version, String... rows) {
        latest.put("version", version);
        latest.put("items", new ArrayList<>(Arrays.asList(rows)));
    }

    @Override
    public synchronized Object handle(WebServer.Request request) {
        if (!"latest".equals(request.segment(1)) || latest.isEmpty()) {
            throw new WebServer.ApiError(404, "40403", "no e-dog data");
        }
        return new LinkedHashMap<>(latest);
    }
}
