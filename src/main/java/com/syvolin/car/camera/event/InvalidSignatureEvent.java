package com.syvolin.car.camera.event;

/**
 * The community server refused a request's signature (Otto bus).
 */
public class InvalidSignatureEvent {
}
