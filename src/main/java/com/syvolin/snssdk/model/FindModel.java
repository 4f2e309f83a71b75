package com.syvolin.snssdk.model;

/**
 * One media item of the community's feeds: the app's FindModel, which already carries every field
 * the server sends.
 */
public class FindModel extends com.syvolin.car.camera.model.FindModel {
}
