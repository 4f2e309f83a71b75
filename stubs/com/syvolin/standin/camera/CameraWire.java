/*
 * Stand-in for the dash camera (a device), one part of it: its HTTP server (commands and SD
 * files) and its notification socket (pushed messages, heartbeats), in the wire format of the
 * camera's family.
 */
package com.syvolin.standin.camera;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;

class CameraWire {
    private static final Gson GSON = new Gson();
    private static final int NOT_SUPPORTED = -22;

    private final CameraStandIn camera;
    private final ServerSocket http;
    private final ServerSocket notify;
    private final List<Socket> phones = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    CameraWire(CameraStandIn camera) throws IOException {
        this.camera = camera;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = new ServerSocket(0, 50, loopback);
        notify = new ServerSocket(0, 50, loopback);
        daemon(this::acceptHttp);
        daemon(this::acceptNotify);
        daemon(this::pushHeartbeats);
    }

    int httpPort() {
        return http.getLocalPort();
    }

    int notifyPort() {
        return notify.getLocalPort();
    }

    int clients() {
        return phones.size();
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "camera-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    // ---- HTTP ----

    private void acceptHttp() {
        while (!closed) {
            try {
                Socket socket = http.accept();
                daemon(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String[] requestLine = readLine(in).split(" ");
            int contentLength = 0;
            for (String header; !(header = readLine(in)).isEmpty(); ) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    contentLength = Integer.parseInt(header.substring(15).trim());
                }
            }
            byte[] body = new byte[contentLength];
            for (int read = 0; read < contentLength; ) {
                read += in.read(body, read, contentLength - read);
            }
            if (requestLine[0].equals("PUT") && !requestLine[1].startsWith("/api/")) {
                receive(s.getOutputStream(), requestLine[1], body);
            } else {
                respond(s.getOutputStream(), requestLine[1], body);
            }
        } catch (Exception e) {
            // the phone went away
        }
    }

    private void respond(OutputStream out, String target, byte[] body) throws IOException {
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        Map<String, String> params = query(target);
        boolean qz = camera.family == CameraStandIn.Family.QZ_JSON;
        if (qz && path.startsWith("/api/")) {
            if (body.length > 0) {
                JsonObject json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    params.put(lowerFirst(entry.getKey()), entry.getValue().getAsString());
                }
            }
            send(out, 200, command(path.substring(5), params), null);
        } else if (!qz && path.equals("/") && params.containsKey("cmd")) {
            send(out, 200, command(params.get("cmd"), params), camera.family == CameraStandIn.Family.C15_JSON ? "deflate" : null);
        } else if (path.equals("/live") && "1".equals(camera.mode) && camera.sessionOpen) {
            send(out, 200, CameraCommands.liveStream(camera), null);
        } else {
            File file = CameraCommands.file(camera, URLDecoder.decode(path, "UTF-8"));
            if (file == null) {
                send(out, 404, "not found".getBytes(StandardCharsets.UTF_8), null);
            } else {
                send(out, 200, Files.readAllBytes(file.toPath()), null);
            }
        }
    }

    /** A file put onto the SD card (a firmware to update from, say) at its path. */
    private void receive(OutputStream out, String target, byte[] body) throws IOException {
        File file = new File(camera.sdFolder, URLDecoder.decode(target, "UTF-8"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        send(out, 200, new byte[0], null);
    }

    private byte[] command(String cmd, Map<String, String> params) throws IOException {
        CameraStandIn.Handler handler = camera.handlers.get(cmd);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("cmd", cmd);
        if (handler == null) {
            reply.put("status", NOT_SUPPORTED);
        } else {
            reply.putAll(handler.handle(camera, params));
        }
        return encode(reply);
    }

    private static void send(OutputStream out, int code, byte[] body, String encoding) throws IOException {
        if (encoding != null) {
            ByteArrayOutputStream deflated = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(deflated)) {
                deflater.write(body);
            }
            body = deflated.toByteArray();
        }
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + (encoding != null ? "Content-Encoding: " + encoding + "\r\n" : "")
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static Map<String, String> query(String target) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (target.contains("?")) {
            for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c == -1) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    // ---- Wire format ----

    /** A reply or a notification as the family writes it. */
    byte[] encode(Map<String, Object> message) {
        if (camera.family == CameraStandIn.Family.C10_XML) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n");
            for (Map.Entry<String, Object> entry : message.entrySet()) {
                xml(xml, entry.getKey(), entry.getValue());
            }
            return xml.append("</Function>\n").toString().getBytes(StandardCharsets.UTF_8);
        }
        Object tree = camera.family == CameraStandIn.Family.QZ_JSON ? capitalise(message) : message;
        return (GSON.toJson(tree) + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** A name-like key is the element's name; other keys (as "3037") go in an item's key. */
    private static void xml(StringBuilder xml, String key, Object value) {
        boolean named = key != null && Character.isLetter(key.charAt(0));
        xml.append(named ? "<" + key + ">" : key == null ? "<item>" : "<item key=\"" + key + "\">");
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                xml(xml, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                xml(xml, null, item);
            }
        } else if (value != null) {
            xml.append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        xml.append(named ? "</" + key + ">" : "</item>").append('\n');
    }

    private static Object capitalise(Object value) {
        if (value instanceof Map) {
            Map<String, Object> capitalised = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String key = String.valueOf(entry.getKey());
                capitalised.put(key.substring(0, 1).toUpperCase() + key.substring(1), capitalise(entry.getValue()));
            }
            return capitalised;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(capitalise(item));
            }
            return list;
        }
        return value;
    }

    private static String lowerFirst(String key) {
        return key.substring(0, 1).toLowerCase() + key.substring(1);
    }

    // ---- Notification socket ----

    private void acceptNotify() {
        while (!closed) {
            try {
                Socket phone = notify.accept();
                phones.add(phone);
                daemon(() -> listen(phone));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** A QZ camera answers each heartbeat line (4016); the others read and drop what comes. */
    private void listen(Socket phone) {
        try {
            InputStream in = phone.getInputStream();
            while (!closed) {
                String line = readLine(in);
                if (camera.family == CameraStandIn.Family.QZ_JSON && line.contains("\"Cmd\":\"4016\"")) {
                    Map<String, Object> reply = new LinkedHashMap<>();
                    reply.put("cmd", "4016");
                    reply.put("status", camera.sessionOpen ? 0 : CameraCommands.SESSION_EXPIRED);
                    write(phone, encode(reply));
                }
            }
        } catch (IOException e) {
            phones.remove(phone);
        }
    }

    void push(Map<String, Object> message) {
        byte[] bytes = encode(message);
        for (Socket phone : phones) {
            write(phone, bytes);
        }
    }

    private void write(Socket phone, byte[] bytes) {
        try {
            synchronized (phone) {
                phone.getOutputStream().write(bytes);
                phone.getOutputStream().flush();
            }
        } catch (IOException e) {
            phones.remove(phone);
        }
    }

    /** While a session is open, a C10 or C15 camera tells the phone it is alive. */
    private void pushHeartbeats() {
        while (!closed) {
            try {
                Thread.sleep(camera.heartbeatSeconds * 1000L);
            } catch (InterruptedException e) {
                return;
            }
            if (camera.sessionOpen && camera.family != CameraStandIn.Family.QZ_JSON) {
                Map<String, Object> heartbeat = new LinkedHashMap<>();
                heartbeat.put("cmd", "3016");
                heartbeat.put("status", 0);
                push(heartbeat);
            }
        }
    }

    void close() {
        closed = true;
        try {
            http.close();
            notify.close();
        } catch (IOException ignored) {
        }
        for (Socket phone : phones) {
            try {
                phone.close();
            } catch (IOException ignored) {
            }
        }
    }
}
