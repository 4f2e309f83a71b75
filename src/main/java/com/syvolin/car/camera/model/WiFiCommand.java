/*
 * An immutable command code with par and str left public and mutable; the one-argument constructor
 * leaves both null, so the request carries only the code.
 */
package com.syvolin.car.camera.model;

/**
 * A command to a C10-family or C15 camera: its code, with an optional numeric parameter (par)
 * and text (str). CameraUtil sends it as GET /?custom=1&cmd=code[&par=..][&str=..].
 */
public class WiFiCommand {
    public final String cmdCode;
    public String par;
    public String str;

    public WiFiCommand(String cmdCode) {
        this.cmdCode = cmdCode;
    }

    public WiFiCommand(String cmdCode, String par, String str) {
        this.cmdCode = cmdCode;
        this.par = par;
        this.str = str;
    }
}
