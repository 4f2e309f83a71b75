/*
 * Stand-in for the firmware releases of the web back end (an area of the web back-end stand-in,
 * at "firmware/"): the newest firmware of each camera model.
 */
package com.syvolin.standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirmwareHandler implements WebServer.Handler {
    /** The newest firmware by camera model. */
    private final Map<String, Map<String, String>> releases = new LinkedHashMap<>();

    public FirmwareHandler(WebServer server) {
        server.area("firmware", this, true);
    }

    /** Publishes a firmware as the model's newest. */
    public synchronized void release(String model, String firmwareCode) {
        Map<String, String> release = new LinkedHashMap<>();
        release.put("firmwareCode", firmwareCode);
        releases.put(model, release);
    }

    @Override
    public synchronized Object handle(WebServer.Request request) {
        Map<String, String> release = "latest".equals(request.segment(1)) ? releases.get(request.param("model")) : null;
        if (release == null) {
            throw new WebServer.ApiError(404, "40402", "no such firmware");
        }
        return release;
    }
}
