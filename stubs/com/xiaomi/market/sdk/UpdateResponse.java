/*
 * Stand-in for the Xiaomi market update SDK's answer: the newest version the market holds.
 */
package com.xiaomi.market.sdk;

public class UpdateResponse {
    public int versionCode;
    public String versionName;
    public String updateLog;
    /** Where the APK is downloaded from. */
    public String path;
    /** The APK's MD5, in hex. */
    public String apkHash;
}
