/*
 * Stand-in for the car-mirror device API (an area of the web back-end stand-in, at "mirror/"):
 * the mirrors it knows, each with what the mirror has uploaded (its car condition, its trips, its
 * media), and which user each is bound to; a user binds a mirror by its serial, lists, renames and
 * unbinds his mirrors, reads their data and deletes their media.
 */
package com.syvolin.standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MirrorHandler implements WebServer.Handler {
    /** Mirrors by serial. */
    private final Map<String, Mirror> mirrors = new LinkedHashMap<>();
    private int lastMediaId;

    /** One mirror: its listing (deviceSn, deviceNick, deviceType), owner and uploads. */
    public class Mirror {
        final Map<String, String> device = new LinkedHashMap<>();
        String owner;
        /** The car's condition as the mirror last reported it: item to value. */
        public final Map<String, String> condition = new LinkedHashMap<>();
        final List<Map<String, Object>> trips = new ArrayList<>();
        final List<Map<String, Object>> media = new ArrayList<>();

        /** A trip the mirror recorded: times in ms, distance in km. */
        public Mirror trip(long start, long end, double distance, String from, String to) {
            Map<String, Object> trip = new LinkedHashMap<>();
            trip.put("start", start);
            trip.put("end", end);
            trip.put("distance", distance);
            trip.put("from", from);
            trip.put("to", to);
            synchronized (MirrorHandler.this) {
                trips.add(trip);
            }
            return this;
        }

        /** A clip the mirror uploaded; gives its id. */
        public String media(String name, long time) {
            Map<String, Object> item = new LinkedHashMap<>();
            synchronized (MirrorHandler.this) {
                item.put("id", String.valueOf(++lastMediaId));
                item.put("name", name);
                item.put("time", time);
                media.add(item);
            }
            return (String) item.get("id");
        }

        public List<Object> mediaNames() {
            List<Object> names = new ArrayList<>();
            synchronized (MirrorHandler.this) {
                media.forEach(item -> names.add(item.get("name")));
            }
            return names;
        }
    }

    public MirrorHandler(WebServer server) {
        server.area("mirror", this, true);
    }

    /** A mirror the server knows (it has reported in), bound to nobody until a user binds it. */
    public synchronized Mirror mirror(String sn, String type) {
        return mirrors.computeIfAbsent(sn, serial -> {
            Mirror mirror = new Mirror();
            mirror.device.put("deviceSn", sn);
            mirror.device.put("deviceNick", type + "-" + sn.substring(Math.max(0, sn.length() - 4)));
            mirror.device.put("deviceType", type);
            return mirror;
        });
    }

    /** A mirror bound to the user. */
    public synchronized Mirror bind(String userId, String sn, String nick, String type) {
        Mirror mirror = mirror(sn, type);
        mirror.owner = userId;
        mirror.device.put("deviceNick", nick);
        return mirror;
    }

    /** The user's mirror by serial, or null. */
    public synchronized Map<String, String> device(String userId, String sn) {
        Mirror mirror = mirrors.get(sn);
        return mirror != null && userId.equals(mirror.owner) ? mirror.device : null;
    }

    @Override
    public synchronized Object handle(WebServer.Request request) {
        String user = request.requireUser();
        if (!"devices".equals(request.segment(1))) {
            throw new WebServer.ApiError(404, "40400", "no such path");
        }
        if (request.segment(2) == null) {
            List<Map<String, String>> mine = new ArrayList<>();
            mirrors.values().stream().filter(mirror -> user.equals(mirror.owner)).forEach(mirror -> mine.add(mirror.device));
            return mine;
        }
        Mirror mirror = mirrors.get(request.segment(2));
        if (request.method.equals("POST") && request.segment(3) == null) {
            if (mirror == null) {
                throw new WebServer.ApiError(200, "40402", "no mirror has this serial");
            }
            if (mirror.owner != null && !mirror.owner.equals(user)) {
                throw new WebServer.ApiError(200, "40901", "this mirror is bound to another account");
            }
            mirror.owner = user;
            return mirror.device;
        }
        if (mirror == null || !user.equals(mirror.owner)) {
            throw new WebServer.ApiError(404, "40401", "no such device");
        }
        String part = request.segment(3);
        if (part == null) {
            if (request.method.equals("DELETE")) {
                mirror.owner = null;
            } else if (request.method.equals("PUT")) {
                mirror.device.put("deviceNick", request.param("name"));
            }
            return mirror.device;
        }
        switch (part) {
            case "condition":
                return new LinkedHashMap<>(mirror.condition);
            case "trips":
                List<Map<String, Object>> trips = new ArrayList<>();
                long since = Long.parseLong(request.params.getOrDefault("since", "0"));
                mirror.trips.stream().filter(trip -> (long) trip.get("end") >= since).forEach(trips::add);
                return trips;
            case "media":
                if (request.method.equals("DELETE")) {
                    Map<String, Object> item = mirror.media.stream().filter(m -> m.get("id").equals(request.segment(4)))
                            .findFirst().orElseThrow(() -> new WebServer.ApiError(404, "40403", "no such media"));
                    mirror.media.remove(item);
                    return item;
                }
                return new ArrayList<>(mirror.media);
            default:
                throw new WebServer.ApiError(404, "40400", "no such path");
        }
    }
}
