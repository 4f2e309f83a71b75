/*
 * Stand-in for the app market's update service, an area of the web back-end stand-in ("update/"):
 * it holds the newest version of the app (its code, name, notes and APK) and answers the market
 * SDK's look-up with it. The APK's address answers 302 to the file on the https download host,
 * as the market's CDN does.
 */
package com.syvolin.standin.server;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateHandler implements WebServer.Handler {
    private final WebServer server;
    public int versionCode;
    public String versionName, updateLog, apkHash;
    public byte[] apk;

    public UpdateHandler(WebServer server) {
        this.server = server;
        server.area("update", this, false);
        byte[] apk = new byte[48 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + i / 256);
        }
        publish(2, "1.0.1", "Faster album and a steadier live view.", apk);
    }

    /** Makes this the newest version; its MD5 is given as 32 hex digits. */
    public synchronized void publish(int versionCode, String versionName, String updateLog, byte[] apk) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.updateLog = updateLog;
        this.apk = apk;
        try {
            apkHash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized Object handle(WebServer.Request request) throws IOException {
        String name = versionCode + ".apk";
        if ("latest".equals(request.segment(1))) {
            Map<String, Object> latest = new LinkedHashMap<>();
            latest.put("versionCode", versionCode);
            latest.put("versionName", versionName);
            latest.put("updateLog", updateLog);
            latest.put("path", server.getBaseUrl() + "update/apk/" + versionCode);
            latest.put("apkHash", apkHash);
            return latest;
        }
        if ("apk".equals(request.segment(1)) && String.valueOf(versionCode).equals(request.segment(2))) {
            return new WebServer.Redirect(server.getTlsBaseUrl() + "update/files/" + name);
        }
        if ("files".equals(request.segment(1)) && name.equals(request.segment(2))) {
            return new WebServer.Raw("application/vnd.android.package-archive", apk);
        }
        throw new WebServer.ApiError(404, "40400", "no such file");
    }
}
