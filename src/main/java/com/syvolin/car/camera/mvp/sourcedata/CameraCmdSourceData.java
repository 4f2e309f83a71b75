/*
 * Implements every ICameraSourceData command on one path: request sends a command code with an
 * optional par and str, the subclass's toJson turns the reply bytes into a JsonObject, and Gson
 * maps that onto the wanted type. Each call returns a lazy Observable that does nothing until
 * subscribed, so callers pick the thread with subscribeOn, and any failure in sending, reading or
 * parsing arrives as onError. Subclasses supply toJson and may override request to use another
 * transport.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.carcamerabase.model.CameraWifi;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import rx.Observable;

/**
 * The commands every camera family knows, by code; a family gives how its reply reads (as JSON
 * with lower-case keys) and, unless it takes the C10 and C15 way, how a command travels.
 */
abstract class CameraCmdSourceData implements ICameraSourceData {
    static final String CMD_CHANGE_MODE = "3001";
    static final String CMD_SET_SSID = "3003";
    static final String CMD_SET_PASSWORD = "3004";
    static final String CMD_SET_SSID_AND_PASSWORD = "3005";
    static final String CMD_CAMERA_INFO = "3014";
    static final String CMD_FILE_LIST = "3015";
    static final String CMD_HEARTBEAT = "3016";
    static final String CMD_RESTART_WIFI = "3018";
    static final String CMD_EDOG_VERSION = "3034";
    static final String CMD_MEDIA_INFO = "3040";
    static final String CMD_DELETE_FILE = "4003";
    static final String CMD_TAKE_PHOTO = "1001";
    static final String CMD_SWITCH_CAMERA = "3028";
    static final String CMD_GPS_POSITION = "3050";
    static final String CMD_CLOSE_SESSION = "8002";
    static final String CMD_FORMAT_SD = "3010";

    /**
     * One Gson instance, shared by every call and every subclass.
     */
    static final Gson GSON = new Gson();

    /**
     * Sends a command with its optional parameter and text (GET /?custom=1&cmd=..); the reply's
     * bytes.
     */
    byte[] request(String cmd, String par, String str) throws Exception {
        // par and str may be null; WiFiCommand carries them as given.
        return CameraUtil.readBody(CameraUtil.getResponse(new WiFiCommand(cmd, par, str)));
    }

    abstract JsonObject toJson(byte[] reply) throws Exception;

    <T> Observable<T> call(String cmd, String par, String str, Class<T> type) {
        // fromCallable defers the whole round trip to subscription time; Gson matches the
        // JsonObject's keys to the type's field names.
        return Observable.fromCallable(() -> GSON.fromJson(toJson(request(cmd, par, str)), type));
    }

    Observable<CmdResult> call(String cmd, String par, String str) {
        return call(cmd, par, str, CmdResult.class);
    }

    @Override
    public Observable<CmdResult> changeMode(String mode) {
        return call(CMD_CHANGE_MODE, mode, null);
    }

    @Override
    public Observable<CameraInfo> getCameraInfo() {
        return call(CMD_CAMERA_INFO, null, null, CameraInfo.class);
    }

    @Override
    public Observable<CameraWifi> getSSIDPwd() {
        // Has no command of its own: it reads the full camera info and keeps only its ssidInfo.
        return getCameraInfo().map(cameraInfo -> cameraInfo.ssidInfo);
    }

    @Override
    public Observable<CmdResult> setWifiSsid(String ssid) {
        return call(CMD_SET_SSID, null, ssid);
    }

    @Override
    public Observable<CmdResult> setWifiPsw(String psw) {
        return call(CMD_SET_PASSWORD, null, psw);
    }

    @Override
    public Observable<CmdResult> setWifiSsidAndPsw(String ssid, String psw) {
        // Here the password goes in par and the name in str.
        return call(CMD_SET_SSID_AND_PASSWORD, psw, ssid);
    }

    @Override
    public Observable<CmdResult> restartWifi() {
        return call(CMD_RESTART_WIFI, null, null);
    }

    /**
     * One file of the camera's list; time in milliseconds, duration in seconds, type 1 photo.
     */
    static class FileEntry {
        String name;
        String path;
        long size;
        long time;
        long duration;
        int type;
        int emr;
    }

    /**
     * Gson fills FileList and FileEntry by field name, so the reply needs lower-case keys such as
     * files, name, path and emr.
     */
    static class FileList {
        int status;
        List<FileEntry> files;
    }

    @Override
    public Observable<List<MediaInfo>> getMediaList() {
        return call(CMD_FILE_LIST, null, null, FileList.class).map(fileList -> {
            // A non-zero status or a missing files array gives an empty list rather than an error.
            if (fileList.status != 0 || fileList.files == null) {
                return Collections.<MediaInfo>emptyList();
            }
            List<MediaInfo> list = new ArrayList<>();
            for (FileEntry entry : fileList.files) {
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.fileName = entry.name;
                // Turns the camera path into the full URL that MediaInfo.filePath holds; path
                // below strips it back.
                mediaInfo.filePath = CameraUtil.url(entry.path);
                mediaInfo.size = entry.size;
                mediaInfo.startTime = entry.time;
                mediaInfo.duration = entry.duration;
                mediaInfo.mediaType = entry.type;
                // Only emr == 1 sets the flag; 0 or any other value leaves it false.
                mediaInfo.emr = entry.emr == 1;
                list.add(mediaInfo);
            }
            return list;
        });
    }

    /**
     * A file's path on the camera: its URL less the host.
     */
    static String path(MediaInfo mediaInfo) {
        // A filePath ending in /DCIM/A.MP4 gives "/DCIM/A.MP4", and any escapes such as %20 stay
        // encoded.
        return HttpUrl.parse(mediaInfo.filePath).encodedPath();
    }

    @Override
    public Observable<SingleMediaResult> getMediaInformation(MediaInfo mediaInfo) {
        return call(CMD_MEDIA_INFO, null, path(mediaInfo), SingleMediaResult.class);
    }

    @Override
    public Observable<CmdResult> deleteMedia(MediaInfo mediaInfo) {
        return call(CMD_DELETE_FILE, null, path(mediaInfo));
    }

    @Override
    public Observable<CmdResult> formatSD() {
        return call(CMD_FORMAT_SD, "1", null);
    }

    @Override
    public Observable<CmdResult> uploadFirmware(File file) {
        return Observable.fromCallable(() -> {
            // The response is closed at once and its body ignored, so success means only that the
            // upload call returned without throwing.
            CameraUtil.put(CameraUtil.url("/" + file.getName()), file).close();
            // A fresh CmdResult has status 0, so subscribers read it as success.
            return new CmdResult();
        });
    }

    @Override
    public Observable<CmdResult> getEdogVersion() {
        return call(CMD_EDOG_VERSION, null, null);
    }

    @Override
    public Observable<CmdResult> takePhoto() {
        return call(CMD_TAKE_PHOTO, null, null);
    }

    @Override
    public Observable<CmdResult> switchCamera() {
        return call(CMD_SWITCH_CAMERA, null, null);
    }

    /**
     * The position travels as "latitude,longitude".
     */
    @Override
    public Observable<CmdResult> setGpsPosition(double latitude, double longitude) {
        // Uses Java's text form of a double, so 31.2 and 121.5 travel as "31.2,121.5", and whole
        // numbers keep a trailing .0, as in "30.0,120.0".
        return call(CMD_GPS_POSITION, null, latitude + "," + longitude);
    }

    @Override
    public Observable<CmdResult> closeSession() {
        return call(CMD_CLOSE_SESSION, null, null);
    }

    @Override
    public Observable<CmdResult> checkHeartBeat() {
        // Sends the heartbeat code with no index, unlike the packets from getHeartbeatData.
        return call(CMD_HEARTBEAT, null, null);
    }
}
