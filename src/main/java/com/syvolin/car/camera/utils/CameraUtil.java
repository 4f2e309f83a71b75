/*
 * Builds and sends the HTTP requests that talk to the camera. Query-string commands go to one
 * camera family and /api/ JSON calls to QZ cameras, alongside raw GET and PUT of files. Every
 * request goes through call, which turns a non-2xx answer into an IOException. call uses client(),
 * which rebuilds the shared OkHttpClient whenever WifiHelper's pinned network changes. The address
 * setting, when present, is read as host, HTTP port and notification port and overrides the
 * defaults on every call.
 */
package com.syvolin.car.camera.utils;

import android.net.Network;
import android.text.TextUtils;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.model.WiFiCommandQZ;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.InflaterInputStream;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Sends commands to the camera over HTTP, on the pinned camera network when there is one. The
 * camera's address is the Constants one unless the CAMERA_ADDRESS setting gives another.
 */
public class CameraUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * The shared client and the network its sockets were bound to; both are written only inside
     * the synchronized client().
     */
    private static OkHttpClient client;
    private static Network clientNetwork;

    private static String[] address() {
        String value = PreferenceUtil.getInstance().getString(Constants.CAMERA_ADDRESS);
        // Read on every call, so a changed setting applies to the next request; split on ':' so
        // part 0 is the host, 1 the HTTP port and 2 the notification port.
        return TextUtils.isEmpty(value) ? null : value.split(":");
    }

    public static String host(String defaultHost) {
        String[] address = address();
        return address == null ? defaultHost : address[0];
    }

    public static int httpPort() {
        String[] address = address();
        // A non-numeric port makes Integer.parseInt throw NumberFormatException, and a setting
        // with fewer parts throws ArrayIndexOutOfBoundsException.
        return address == null ? Constants.HTTP_PORT : Integer.parseInt(address[1]);
    }

    public static int notifyPort(int defaultPort) {
        String[] address = address();
        return address == null ? defaultPort : Integer.parseInt(address[2]);
    }

    /**
     * The URL of a path on the connected camera, e.g. a file of its SD card.
     */
    public static String url(String path) {
        // QZ cameras fall back to their own default host; the setting's host overrides either.
        String host = CameraStateUtil.getInstance().isQz() ? Constants.DEFAULT_HOST_QZ : Constants.DEFAULT_HOST;
        return "http://" + host(host) + ":" + httpPort() + path;
    }

    public static Response getResponse(WiFiCommand command) throws IOException {
        // The command code goes in cmd alongside custom=1.
        HttpUrl.Builder url = HttpUrl.parse("http://" + host(Constants.DEFAULT_HOST) + ":" + httpPort() + "/")
                .newBuilder()
                .addQueryParameter("custom", "1")
                .addQueryParameter("cmd", command.cmdCode);
        // par and str are added only when set, so a null field leaves its parameter out of the
        // URL.
        if (command.par != null) {
            url.addQueryParameter("par", command.par);
        }
        if (command.str != null) {
            url.addQueryParameter("str", command.str);
        }
        return call(new Request.Builder().url(url.build()).build());
    }

    public static Response getResponse(WiFiCommandQZ command) throws IOException {
        RequestBody body = null;
        // OkHttp rejects a body on GET, so only the other methods send params, serialized as a
        // JSON object.
        if (command.method != WiFiCommandQZ.Method.GET) {
            body = RequestBody.create(JSON, new JSONObject(command.params).toString());
        }
        return call(new Request.Builder()
                .url("http://" + host(Constants.DEFAULT_HOST_QZ) + ":" + httpPort() + "/api/" + command.cmdCode)
                .method(command.method.name(), body)
                .build());
    }

    /**
     * A file of the camera, e.g. of its SD card, by its URL.
     */
    public static Response get(String url) throws IOException {
        return call(new Request.Builder().url(url).build());
    }

    /**
     * Puts a file onto the camera at the URL.
     */
    public static Response put(String url, File file) throws IOException {
        // A null media type sends the file with no Content-Type header.
        return call(new Request.Builder().url(url).put(RequestBody.create(null, file)).build());
    }

    /**
     * The reply's bytes, inflated when the camera sent them deflated.
     */
    public static byte[] readBody(Response response) throws IOException {
        // try-with-resources closes the body, and with it the connection, in both branches, so the
        // response cannot be read again afterwards.
        try (ResponseBody body = response.body()) {
            // Only a deflate Content-Encoding is inflated; any other encoding is returned as sent.
            if ("deflate".equalsIgnoreCase(response.header("Content-Encoding"))) {
                return readAll(new InflaterInputStream(body.byteStream()));
            }
            return body.bytes();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Response call(Request request) throws IOException {
        // execute is synchronous and blocks the calling thread; Android refuses network calls on
        // the main thread.
        Response response = client().newCall(request).execute();
        if (!response.isSuccessful()) {
            // Closed before throwing because the caller never receives this response to close it.
            response.close();
            throw new IOException("camera answered " + response.code() + " to " + request.url());
        }
        return response;
    }

    public static synchronized OkHttpClient client() {
        Network network = WifiHelper.getInstance().getPinnedNetwork();
        // A reference comparison: a different pinned Network object, or a switch between pinned
        // and unpinned, builds a new client with the new binding.
        if (client == null || network != clientNetwork) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS);
            if (network != null) {
                // Binds every socket to the camera network, so requests reach the camera even when
                // the system's default network is another one.
                builder.socketFactory(network.getSocketFactory());
            }
            client = builder.build();
            clientNetwork = network;
        }
        return client;
    }
}
