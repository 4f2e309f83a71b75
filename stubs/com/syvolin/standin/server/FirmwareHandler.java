/*
 * Stand-in for the firmware releases of the web back end (an area of the web back-end stand-in,
 * at "firmware/"): the newest firmware of each camera model, its notes and its file.
 */
package com.syvolin.standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirmwareHandler implements WebServer.Handler {
    /** The newest firmware by camera model. */
    private final Map<String, Map<String, String>> releases = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    public FirmwareHandler(WebServer server) {
        server.area("firmware", this, true);
    }

    /** Publishes a firmware as the model's newest. */
    public synchronized void release(String model, String firmwareCode) {
        release(model, firmwareCode, "", new byte[0]);
    }

    public synchronized void release(String model, String firmwareCode, String upgradeContent, byte[] file) {
        Map<String, String> release = new LinkedHashMap<>();
        release.put("firmwareCode", firmwareCode);
        release.put("upgradeContent", upgradeContent);
        releases.put(model, release);
        files.put(model, file);
    }

    @Override
    public synchronized Object handle(WebServer.Request request) {
        String model = request.param("model");
        if (releases.containsKey(model) && "latest".equals(request.segment(1))) {
            return releases.get(model);
        }
        if (releases.containsKey(model) && "file".equals(request.segment(1))) {
            return new WebServer.Raw("application/octet-stream", files.get(model));
        }
        throw new WebServer.ApiError(404, "40402", "no such firmware");
    }
}
