/*
 * Reads the C15's JSON replies straight into Gson's tree for the shared command path, splits
 * notification buffers into one CmdResult per line, and frames heartbeats as single JSON lines.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.carcamerabase.utils.L;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The C15: commands as GET /?custom=1&cmd=..., replies as JSON (often deflated), notifications as
 * one JSON object a line.
 */
public class CameraC15JsonSourceData extends CameraCmdSourceData {
    private static final CameraC15JsonSourceData INSTANCE = new CameraC15JsonSourceData();
    static final Charset UTF_8 = Charset.forName("UTF-8");

    public static CameraC15JsonSourceData getInstance() {
        return INSTANCE;
    }

    @Override
    JsonObject toJson(byte[] reply) {
        return new JsonParser().parse(new String(reply, UTF_8)).getAsJsonObject();
    }

    @Override
    public List<CmdResult> parseNotification(byte[] buf, int len) {
        List<CmdResult> results = new ArrayList<>();
        // Only the first len bytes count; a buffer holding two objects with a blank line between
        // them gives two results.
        for (String line : new String(buf, 0, len, UTF_8).split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                // Each line parses on its own, so a bad line is logged and skipped while the rest
                // are kept.
                results.add(GSON.fromJson(toJson(line.getBytes(UTF_8)), CmdResult.class));
            } catch (RuntimeException e) {
                L.e(getClass().getSimpleName() + " parseNotification: " + e);
            }
        }
        return results;
    }

    @Override
    public byte[] getHeartbeatData(int index) {
        // Ends with a newline to match the one-object-a-line framing; index 5 gives
        // {"cmd":"3016","par":"5"} followed by the newline.
        return ("{\"cmd\":\"" + CMD_HEARTBEAT + "\",\"par\":\"" + index + "\"}\n").getBytes(UTF_8);
    }
}
