/*
 * Stand-in for the statistics of the web back end (an area of the web back-end stand-in, at
 * "stats/"): it keeps the camera connection failures the app uploads and answers how many it took.
 */
package com.syvolin.standin.server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatisticsHandler implements WebServer.Handler {
    /** The connection failures received, in order. */
    public final List<ConnectFailure> connectFailures = new CopyOnWriteArrayList<>();

    /** A failed connection: the camera's BSSID, the connect screen's failure state, the time (ms). */
    public static class ConnectFailure {
        public String device;
        public int status;
        public long time;
    }

    public StatisticsHandler(WebServer server) {
        server.area("stats", this, true);
    }

    @Override
    public Object handle(WebServer.Request request) {
        if (!request.method.equals("POST") || !"connect-failures".equals(request.segment(1))) {
            throw new WebServer.ApiError(404, "40400", "no such path");
        }
        ConnectFailure[] failures = new Gson().fromJson(new String(request.body, StandardCharsets.UTF_8), ConnectFailure[].class);
        connectFailures.addAll(Arrays.asList(failures));
        return failures.length;
    }
}
