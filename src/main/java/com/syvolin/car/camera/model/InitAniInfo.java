package com.syvolin.car.camera.model;

/**
 * Where a device choice's opening animation starts (passed with the chosen device).
 */
public class InitAniInfo {
}
