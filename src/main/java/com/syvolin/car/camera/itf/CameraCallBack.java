/*
 * A single callback with no arguments; implementers decide what runs when it fires.
 */
package com.syvolin.car.camera.itf;

/**
 * Told when the camera has left its settings mode, to put it in the mode its tab needs.
 */
public interface CameraCallBack {
    void callBack();
}
