/*
 * The constructor takes no result; setCmdResult sets it after creation, and until then it is null.
 */
package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.CmdResult;

/**
 * A notification the camera pushed on its notification socket.
 */
public class CarCameraCmdEvent {
    private CmdResult cmdResult;

    public CmdResult getCmdResult() {
        return cmdResult;
    }

    public void setCmdResult(CmdResult cmdResult) {
        this.cmdResult = cmdResult;
    }
}
