/*
 * Carries one ToolbarConfig in a public field to the subscriber that applies it to the main
 * screen's toolbar.
 */
package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.ToolbarConfig;

/**
 * The main screen's toolbar is to look as the config says.
 */
public class SetToobarEvent {
    public ToolbarConfig config;

    public SetToobarEvent(ToolbarConfig config) {
        this.config = config;
    }
}
