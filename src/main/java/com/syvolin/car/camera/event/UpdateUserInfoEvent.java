package com.syvolin.car.camera.event;

/**
 * The signed-in user or their profile changed.
 */
public class UpdateUserInfoEvent {
}
