/*
 * Sends commands to cameras of the QZ family. Each command becomes a WiFiCommandQZ whose HTTP
 * method depends on the command and on which arguments are given, and the reply body is read as
 * bytes. The parent's toJson result is then rewritten so that every object key starts in lower
 * case. Command 4016 serves both as the heartbeat request and as the packet written to the
 * notification socket. One shared instance is handed out.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.WiFiCommandQZ;
import com.syvolin.car.camera.utils.CameraUtil;

import java.util.Map;

import rx.Observable;

/**
 * The QZ family: commands as METHOD /api/code with a JSON body, replies and notifications as JSON
 * whose keys start with a capital letter; it answers the phone's heartbeat (4016).
 */
public class CameraQZJsonSourceData extends CameraC15JsonSourceData {
    /**
     * Created eagerly, so getInstance always returns this same object.
     */
    private static final CameraQZJsonSourceData INSTANCE = new CameraQZJsonSourceData();
    static final String CMD_HEARTBEAT_QZ = "4016";

    public static CameraQZJsonSourceData getInstance() {
        return INSTANCE;
    }

    @Override
    byte[] request(String cmd, String par, String str) throws Exception {
        // Delete and Wi-Fi restart have fixed methods. For any other command, a given argument
        // makes it a PUT and none makes it a GET: request(cmd, "1", null) goes out as PUT carrying
        // Par "1".
        WiFiCommandQZ.Method method;
        if (CMD_DELETE_FILE.equals(cmd)) {
            method = WiFiCommandQZ.Method.DELETE;
        } else if (CMD_RESTART_WIFI.equals(cmd)) {
            method = WiFiCommandQZ.Method.POST;
        } else if (par != null || str != null) {
            method = WiFiCommandQZ.Method.PUT;
        } else {
            method = WiFiCommandQZ.Method.GET;
        }
        WiFiCommandQZ command = new WiFiCommandQZ(cmd, method);
        // Only the arguments actually given become body fields, named with capitals like the
        // camera's own keys.
        if (par != null) {
            command.param("Par", par);
        }
        if (str != null) {
            command.param("Str", str);
        }
        return CameraUtil.readBody(CameraUtil.getResponse(command));
    }

    @Override
    JsonObject toJson(byte[] reply) {
        // The parent parses the bytes, and lowerKeys builds a new object from an object reply, so
        // getAsJsonObject holds for it.
        return lowerKeys(super.toJson(reply)).getAsJsonObject();
    }

    /**
     * The same tree with every key's first letter in lower case, as the app's models name them.
     */
    private static JsonElement lowerKeys(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject lowered = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                String key = entry.getKey();
                // Only the first letter changes, so "Status" becomes "status" and "SSID" becomes
                // "sSID". Values are lowered recursively.
                lowered.add(key.substring(0, 1).toLowerCase() + key.substring(1), lowerKeys(entry.getValue()));
            }
            return lowered;
        }
        if (element.isJsonArray()) {
            // Arrays are changed in place, element by element, so objects nested in lists are
            // lowered too. Primitives and nulls come back unchanged.
            for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                element.getAsJsonArray().set(i, lowerKeys(element.getAsJsonArray().get(i)));
            }
        }
        return element;
    }

    @Override
    public Observable<CmdResult> checkHeartBeat() {
        // Sent as an ordinary command with no arguments, so request sends it as a GET.
        return call(CMD_HEARTBEAT_QZ, null, null);
    }

    @Override
    public byte[] getHeartbeatData(int index) {
        // One JSON line per beat: for index 7 the bytes are {"Cmd":"4016","Par":"7"} followed by a
        // newline.
        return ("{\"Cmd\":\"" + CMD_HEARTBEAT_QZ + "\",\"Par\":\"" + index + "\"}\n").getBytes(UTF_8);
    }
}
