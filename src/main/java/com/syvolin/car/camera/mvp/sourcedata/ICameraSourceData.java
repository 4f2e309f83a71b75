/*
 * Declares every command the app sends to a connected camera, one Observable per command, plus the
 * two hooks the notification socket needs: splitting one read into messages, and building the
 * heartbeat packet. An implementation per camera family supplies them. The QZ implementation, for
 * instance, builds each command from its code and arguments and parses JSON replies.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.carcamerabase.model.CameraWifi;

import java.io.File;
import java.util.List;

import rx.Observable;

/**
 * The commands of the connected camera's family. Each Observable sends its command when
 * subscribed, on the subscriber's scheduler, and emits the camera's reply; status 0 is success.
 */
public interface ICameraSourceData {

    /**
     * "1" movie (live view and recording), "2" playback (the SD card's files).
     */
    Observable<CmdResult> changeMode(String mode);

    /**
     * Settings ("3037" serial number, "3012" firmware version), Wi-Fi name and password, SD status.
     */
    Observable<CameraInfo> getCameraInfo();

    /**
     * The camera's current Wi-Fi name and password, together as a CameraWifi.
     */
    Observable<CameraWifi> getSSIDPwd();

    /**
     * Setting the name, the password or both does not by itself switch networks; restartWifi
     * brings the new values into use.
     */
    Observable<CmdResult> setWifiSsid(String ssid);

    Observable<CmdResult> setWifiPsw(String psw);

    /**
     * Both values go in one command rather than two separate ones.
     */
    Observable<CmdResult> setWifiSsidAndPsw(String ssid, String psw);

    /**
     * The camera's Wi-Fi restarts with its new name and password.
     */
    Observable<CmdResult> restartWifi();

    /**
     * The SD card's photos and videos; empty when the camera has no card.
     */
    Observable<List<MediaInfo>> getMediaList();

    /**
     * Details of one entry of the list that getMediaList returned.
     */
    Observable<SingleMediaResult> getMediaInformation(MediaInfo mediaInfo);

    /**
     * Removes that entry's file from the camera's SD card.
     */
    Observable<CmdResult> deleteMedia(MediaInfo mediaInfo);

    /**
     * The camera erases its SD card.
     */
    Observable<CmdResult> formatSD();

    /**
     * The firmware file goes onto the camera's SD card, where the camera updates from it.
     */
    Observable<CmdResult> uploadFirmware(File file);

    /**
     * The version of the speed-camera (e-dog) data in str.
     */
    Observable<CmdResult> getEdogVersion();

    /**
     * The camera takes a photo onto its SD card.
     */
    Observable<CmdResult> takePhoto();

    /**
     * The live view switches between the front and the rear lens.
     */
    Observable<CmdResult> switchCamera();

    /**
     * The phone's GPS position, which the camera records with its video.
     */
    Observable<CmdResult> setGpsPosition(double latitude, double longitude);

    /**
     * The phone leaves: the camera ends its session and its live stream.
     */
    Observable<CmdResult> closeSession();

    /**
     * Asks the camera whether the session is still this phone's (CmdResult.isSessionExpire).
     */
    Observable<CmdResult> checkHeartBeat();

    /**
     * The messages of one read of the notification socket.
     */
    List<CmdResult> parseNotification(byte[] buf, int len);

    /**
     * The heartbeat packet to write to the notification socket.
     */
    byte[] getHeartbeatData(int index);
}
