/*
 * Describes how a toolbar should appear: its title, background resource, elevation, and whether
 * the arrow, right, notify and center elements show. The constructors differ only in which of
 * these flags they take directly.
 */
package com.syvolin.car.camera.model;

public class ToolbarConfig {

    public String  title;
    public boolean showArrow;
    public boolean showRight;
    public boolean showNotify;
    public boolean showCenter;
    public int bgRes;
    public int elevation;

    /**
     * The only constructor that sets showNotify separately from showRight; showCenter stays false.
     */
    public ToolbarConfig(String title, boolean showArrow, int bgRes, int elevation, boolean showRight, boolean showNotify) {
        this.title= title;
        this.showArrow = showArrow;
        this.bgRes = bgRes;
        this.elevation = elevation;
        this.showRight = showRight;
        this.showNotify = showNotify;
    }

    /**
     * Notify visibility follows showRight, and showCenter stays false.
     */
    public ToolbarConfig(String title, boolean showArrow, int bgRes, int elevation, boolean showRight) {
        this.title= title;
        this.showArrow = showArrow;
        this.bgRes = bgRes;
        this.elevation = elevation;
        this.showRight = showRight;
        this.showNotify = showRight;
    }

    // the last parameter is not used
    public ToolbarConfig(String title, boolean showArrow, int bgRes, int elevation, boolean showRight,boolean showCenter, boolean unused) {
        this.title= title;
        this.showArrow = showArrow;
        this.bgRes = bgRes;
        this.elevation = elevation;
        this.showRight = showRight;
        // Notify follows showRight here too; this is the only constructor that sets showCenter.
        this.showNotify = showRight;
        this.showCenter = showCenter;
    }
}
