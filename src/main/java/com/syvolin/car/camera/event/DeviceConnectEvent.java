/*
 * Empty event class with no fields, so only its type carries meaning.
 */
package com.syvolin.car.camera.event;

public class DeviceConnectEvent {
}
