/*
 * Stand-in for the app's web back end (the community API and the hosts beside it), which cannot be
 * reached here: one small HTTP server on this machine. Each area of the back end is a handler
 * registered under the first segment of its paths; an area may require the signature the app's
 * client puts on its requests. Answers are the back end's JSON envelope
 * {"code":"0","message":"ok","result":…}, an error code and its message, a file or a redirect.
 * The same areas can also be served over https, as a download host.
 */
package com.syvolin.standin.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okio.ByteString;

public class WebServer {
    /** The secret the app signs a logged-out user's requests with. */
    public static final String APP_SECRET = "car-camera-sns-app-secret";
    /** How far a request's timestamp may be from this server's clock. */
    private static final long TIMESTAMP_WINDOW_MS = 5 * 60 * 1000;

    private final Gson gson = new Gson();
    private final Map<String, Area> areas = new HashMap<>();
    /** Logged-in sessions: token to secret and to user id. */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    private HttpServer server;
    private HttpsServer tlsServer;
    private String baseUrl;

    public interface Handler {
        /** The answer's payload, or a Raw answer. */
        Object handle(Request request) throws IOException;
    }

    private static class Area {
        final Handler handler;
        final boolean signed;

        Area(Handler handler, boolean signed) {
            this.handler = handler;
            this.signed = signed;
        }
    }

    public static class Request {
        public final String method;
        /** The path's segments, the area's name first. */
        public final List<String> segments = new ArrayList<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public byte[] body;
        /** The logged-in user who sent it, or null. */
        public String userId;

        Request(String method) {
            this.method = method;
        }

        public String segment(int index) {
            return index < segments.size() ? segments.get(index) : null;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int otherwise) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
        }

        /** The sender, who must be logged in. */
        public String requireUser() {
            if (userId == null) {
                throw new ApiError(200, "40101", "login required");
            }
            return userId;
        }
    }

    /** An answer that is not the envelope: a file, a page. */
    public static class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A 302 answer to another address. */
    public static class Redirect {
        final String location;

        public Redirect(String location) {
            this.location = location;
        }
    }

    public static class ApiError extends RuntimeException {
        final int status;
        final String code;

        public ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public WebServer area(String name, Handler handler, boolean signed) {
        areas.put(name, new Area(handler, signed));
        return this;
    }

    public void addSession(String token, String secret, String userId) {
        sessions.put(token, new String[]{secret, userId});
    }

    /** Starts on a free port of this machine and gives the base URL ("http://127.0.0.1:port/"). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The base URL of the same areas served over https ("https://127.0.0.1:port/"), as a download
     * host is, started on first use with a certificate made for this run that this JVM's https
     * clients are set to trust.
     */
    public synchronized String getTlsBaseUrl() throws IOException {
        if (tlsServer == null) {
            try {
                tlsServer = startTls();
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
        }
        return "https://127.0.0.1:" + tlsServer.getAddress().getPort() + "/";
    }

    private HttpsServer startTls() throws IOException, GeneralSecurityException, InterruptedException {
        File store = File.createTempFile("standin", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storepass", APP_SECRET, "-alias", "host", "-keyalg", "EC",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2").redirectErrorStream(true).start();
        readAll(keytool.getInputStream());
        keytool.waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, APP_SECRET.toCharArray());
        }
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, APP_SECRET.toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.setExecutor(Executors.newCachedThreadPool());
        https.createContext("/", this::serve);
        https.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return https;
    }

    public void stop() {
        server.stop(0);
        if (tlsServer != null) {
            tlsServer.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = parse(exchange);
            Area area = areas.get(request.segment(0));
            if (area == null) {
                throw new ApiError(404, "40400", "no such path");
            }
            if (area.signed) {
                checkSignature(exchange, request);
            }
            Object answer = area.handler.handle(request);
            if (answer instanceof Redirect) {
                exchange.getResponseHeaders().set("Location", ((Redirect) answer).location);
                send(exchange, 302, "text/plain", new byte[0]);
            } else if (answer instanceof Raw) {
                send(exchange, 200, ((Raw) answer).contentType, ((Raw) answer).bytes);
            } else {
                sendJson(exchange, 200, envelope("0", "ok", answer));
            }
        } catch (ApiError e) {
            sendJson(exchange, e.status, envelope(e.code, e.getMessage(), null));
        } catch (RuntimeException e) {
            sendJson(exchange, 500, envelope("50000", String.valueOf(e), null));
        } finally {
            exchange.close();
        }
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod());
        for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
            if (!segment.isEmpty()) {
                request.segments.add(decode(segment));
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    request.params.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                }
            }
        }
        request.body = readAll(exchange.getRequestBody());
        return request;
    }

    /**
     * The app's signature: HMAC-SHA1 (hex) of "METHOD /path?sorted params", keyed with the
     * session's secret, or the app's when no token comes. 50104: missing or wrong signature or an
     * unknown token; 50105: a timestamp off by more than the window.
     */
    private void checkSignature(HttpExchange exchange, Request request) {
        String sign = request.param("sign");
        String timestamp = request.param("timestamp");
        String token = request.param("token");
        String[] session = token == null ? null : sessions.get(token);
        if (sign == null || timestamp == null || (token != null && session == null)) {
            throw new ApiError(401, "50104", "invalid signature");
        }
        List<String> params = new ArrayList<>();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (!param.getKey().equals("sign")) {
                params.add(param.getKey() + "=" + param.getValue());
            }
        }
        Collections.sort(params);
        String text = request.method + " " + exchange.getRequestURI().getRawPath() + "?" + String.join("&", params);
        ByteString key = ByteString.encodeUtf8(session == null ? APP_SECRET : session[0]);
        if (!sign.equals(ByteString.encodeUtf8(text).hmacSha1(key).hex())) {
            throw new ApiError(401, "50104", "invalid signature");
        }
        if (Math.abs(System.currentTimeMillis() - Long.parseLong(timestamp)) > TIMESTAMP_WINDOW_MS) {
            throw new ApiError(401, "50105", "signature expired");
        }
        request.userId = session == null ? null : session[1];
    }

    private static Map<String, Object> envelope(String code, String message, Object result) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("result", result);
        return envelope;
    }

    private void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
