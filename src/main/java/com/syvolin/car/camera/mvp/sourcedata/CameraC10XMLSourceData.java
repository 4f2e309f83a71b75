/*
 * Fits the C10 family's XML into the shared command path: replies are parsed as XML and turned
 * into JSON so CameraCmdSourceData can map them with Gson, notifications go to
 * CameraXMLLiftHelper, and heartbeats are built as XML packets.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import com.google.gson.JsonObject;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.utils.CameraXMLLiftHelper;
import com.syvolin.car.camera.utils.XMLUtil;
import com.syvolin.carcamerabase.utils.L;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

/**
 * The C10 family (C10, C12, C1A, C1B, C1C, C1Z): commands as GET /?custom=1&cmd=..., replies and
 * notifications as XML Function elements.
 */
public class CameraC10XMLSourceData extends CameraCmdSourceData {
    private static final CameraC10XMLSourceData INSTANCE = new CameraC10XMLSourceData();

    public static CameraC10XMLSourceData getInstance() {
        return INSTANCE;
    }

    @Override
    JsonObject toJson(byte[] reply) throws Exception {
        // getAsJsonObject throws when the converted root is not a JSON object, and call then
        // delivers that as an error on its Observable.
        return XMLUtil.toJson(XMLUtil.parse(reply)).getAsJsonObject();
    }

    @Override
    public List<CmdResult> parseNotification(byte[] buf, int len) {
        try {
            // Any exception drops the whole buffer and yields an empty list, never a partial one.
            return CameraXMLLiftHelper.processNotification(buf, len);
        } catch (Exception e) {
            L.e("CameraC10XMLSourceData parseNotification: " + e);
            return Collections.emptyList();
        }
    }

    @Override
    public byte[] getHeartbeatData(int index) {
        // The index goes into par, so index 5 gives <cmd>3016</cmd><par>5</par> inside the
        // Function element.
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><Function><cmd>" + CMD_HEARTBEAT + "</cmd><par>"
                + index + "</par></Function>").getBytes(Charset.forName("UTF-8"));
    }
}
