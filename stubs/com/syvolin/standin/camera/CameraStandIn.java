/*
 * Stand-in for the dash camera (a device): answers the app's HTTP commands and keeps the
 * notification socket from its own state (mode, settings, Wi-Fi name and password, session,
 * recording, the phone's last GPS position, an SD folder of files), as the app's camera classes
 * speak them: XML for the C10 family, JSON (deflated) for the C15, JSON with capitalised keys for
 * QZ cameras.
 * <p>
 * Point the app at it with the camera address setting (Constants.CAMERA_ADDRESS = address()).
 * Commands are handled by CameraCommands; on(code, handler) adds or replaces one.
 */
package com.syvolin.standin.camera;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CameraStandIn implements Closeable {

    public enum Family {
        C10_XML, C15_JSON, QZ_JSON
    }

    /** A command: its parameters (par, str, path...) in, the reply's fields out. */
    public interface Handler {
        Map<String, Object> handle(CameraStandIn camera, Map<String, String> params) throws IOException;
    }

    public final Family family;
    public volatile String vendor;
    public volatile String ssid;
    public volatile String password;
    public volatile String bssid;
    public volatile String serial = "YCCAM2019120400001234";
    public volatile String firmware = "1.2.3_20191204";
    public volatile String edogVersion = "20191201";
    /** "1" movie, "2" playback. */
    public volatile String mode = "1";
    public volatile boolean recording;
    /** Another phone holds the session. */
    public volatile boolean busy;
    public volatile boolean sdInserted = true;
    public volatile boolean sessionOpen;
    public volatile int videoWidth = 1920;
    public volatile int videoHeight = 1080;
    public volatile int clipSeconds = 60;
    /** The live view and photos come from the rear lens (1280x720) rather than the front one. */
    public volatile boolean rearLens;
    /** The last GPS position the phone gave, "latitude,longitude". */
    public volatile String gpsPosition;
    /** Seconds between the heartbeats a C10 or C15 camera pushes. */
    public volatile int heartbeatSeconds = 5;
    /** The SD card: files under it are served at their relative path. */
    public final File sdFolder;

    final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final CameraWire wire;

    /**
     * A camera of that family with its SD card in sdFolder, listening on free ports of 127.0.0.1.
     */
    public CameraStandIn(Family family, String ssid, String password, String bssid, File sdFolder) throws IOException {
        this.family = family;
        this.vendor = family == Family.C15_JSON ? "C15" : family == Family.QZ_JSON ? null : "C10";
        this.ssid = ssid;
        this.password = password;
        this.bssid = bssid;
        this.sdFolder = sdFolder;
        sdFolder.mkdirs();
        CameraCommands.install(this);
        wire = new CameraWire(this);
    }

    public void on(String cmd, Handler handler) {
        handlers.put(cmd, handler);
    }

    /** The camera address setting's value: "127.0.0.1:httpPort:notifyPort". */
    public String address() {
        return "127.0.0.1:" + wire.httpPort() + ":" + wire.notifyPort();
    }

    int liveWidth() {
        return rearLens ? 1280 : videoWidth;
    }

    int liveHeight() {
        return rearLens ? 720 : videoHeight;
    }

    /** Pushes a notification to every phone on the notification socket. */
    public void push(Map<String, Object> message) {
        wire.push(message);
    }

    public void notifyEvent(String cmd, int status, String event) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("cmd", cmd);
        message.put("status", status);
        if (event != null) {
            message.put("event", event);
        }
        push(message);
    }

    /** The session ends (another phone took it, say) and the camera tells the phone. */
    public void expireSession() {
        sessionOpen = false;
        notifyEvent("3020", -256, "session_expired");
    }

    /** Phones connected to the notification socket. */
    public int notifyClients() {
        return wire.clients();
    }

    @Override
    public void close() {
        wire.close();
    }
}
