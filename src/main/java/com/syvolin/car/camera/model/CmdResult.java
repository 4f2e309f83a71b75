/*
 * Filled by Gson from a camera reply, with the fields named after the reply's lower-case keys.
 */
package com.syvolin.car.camera.model;

/**
 * A camera's reply to a command, or a notification it pushed. status 0 is success.
 */
public class CmdResult {
    /** The session is no longer this phone's. */
    public static final int STATUS_SESSION_EXPIRE = -256;
    /** The camera stopped seeing the phone's heartbeat. */
    public static final int STATUS_HEARTBEAT_LOST = -27;

    public String cmd;
    public int status;
    public String vendor;
    public String event;
    public String str;

    public boolean isSessionExpire() {
        // A lost session and a lost heartbeat both count as an expired session, so callers handle
        // them alike.
        return status == STATUS_SESSION_EXPIRE || status == STATUS_HEARTBEAT_LOST;
    }
}
