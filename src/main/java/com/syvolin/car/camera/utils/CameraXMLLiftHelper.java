/*
 * Parses the camera's XML with XMLUtil, turns each Function element into the JSON tree
 * XMLUtil.toJson builds, and lets Gson map that onto CmdResult. Any message whose cmd is missing
 * is rejected. processResult takes one reply; processNotification takes every message in the first
 * len bytes of a read buffer.
 */
package com.syvolin.car.camera.utils;

import com.google.gson.Gson;
import com.syvolin.car.camera.model.CmdResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a C10-family camera's XML replies and notifications into CmdResults.
 */
public class CameraXMLLiftHelper {
    private static final Gson GSON = new Gson();

    /**
     * Throws when the bytes are no camera reply.
     */
    public static CmdResult processResult(byte[] xml) throws Exception {
        return toCmdResult(XMLUtil.parse(xml));
    }

    /**
     * Every message of one socket read.
     */
    public static List<CmdResult> processNotification(byte[] buf, int len) throws Exception {
        // One bad message throws for the whole read, so no partial list is returned.
        List<CmdResult> results = new ArrayList<>();
        for (XMLUtil.Node function : XMLUtil.parse(buf, 0, len)) {
            results.add(toCmdResult(function));
        }
        return results;
    }

    private static CmdResult toCmdResult(XMLUtil.Node function) {
        CmdResult result = GSON.fromJson(XMLUtil.toJson(function), CmdResult.class);
        if (result.cmd == null) {
            throw new IllegalArgumentException("camera reply without a cmd");
        }
        return result;
    }
}
