package com.syvolin.car.camera.event;

/**
 * The user asked to sign in with Weibo.
 */
public class SinaLoginEvent {
}
