/*
 * Holds the connected camera's state in one process-wide instance whose volatile fields many
 * threads read and write directly. resetState clears what belongs to one camera session. The
 * camera-type checks read CameraSourceDataUtil.cameraType. The mode checks compare
 * currentCameraMode with the strings the camera reports.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CameraWifiConnectInfo;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;

/**
 * What the app knows of the connected camera: the Wi-Fi connection, the session, the camera's
 * mode ("1" movie, "2" playback) and its info.
 */
public class CameraStateUtil {
    private static final CameraStateUtil INSTANCE = new CameraStateUtil();

    /**
     * Starts as a disconnected connection, so it is non-null before anything assigns it.
     */
    public volatile CameraWifiConnectInfo connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.DISCONNECTED);
    public volatile boolean isSessionStart;
    public volatile String deviceType;
    public volatile String currentCameraMode;
    public volatile boolean isRecording;
    public volatile boolean isInAlBumLoadingState;
    public volatile boolean isYiCliping;
    /**
     * Replaced as a whole by resetState and setCameraInfo; volatile makes the new object visible
     * to other threads at once.
     */
    private volatile CameraInfo cameraInfo = new CameraInfo();

    public static CameraStateUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Clears the session flag too.
     */
    public void resetState() {
        resetState(false);
    }

    /**
     * Forgets the camera's mode, activity and info; the session flag too unless keepSession, so
     * that a session still open can be closed.
     */
    public void resetState(boolean keepSession) {
        if (!keepSession) {
            isSessionStart = false;
        }
        currentCameraMode = null;
        isRecording = false;
        isInAlBumLoadingState = false;
        isYiCliping = false;
        // A fresh CameraInfo rather than null, so callers of getCameraInfo get an empty object
        // after a reset.
        cameraInfo = new CameraInfo();
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public boolean isQz() {
        return "TYPE_QZ".equals(CameraSourceDataUtil.cameraType);
    }

    public boolean isC15() {
        return "C15".equals(CameraSourceDataUtil.cameraType);
    }

    public boolean isC1Z() {
        return "C1Z".equals(CameraSourceDataUtil.cameraType);
    }

    public boolean isMovieMode() {
        // A null mode, as after a reset, counts as neither movie nor playback.
        return "1".equals(currentCameraMode);
    }

    public boolean isPlaybackMode() {
        return "2".equals(currentCameraMode);
    }

    /**
     * The camera pushes heartbeats on its notification socket while a session is open; a QZ
     * camera only answers the phone's.
     */
    public boolean isSupportRecvHeartBeat() {
        // False before a session starts, whatever the camera type.
        return isSessionStart && !isQz();
    }
}
