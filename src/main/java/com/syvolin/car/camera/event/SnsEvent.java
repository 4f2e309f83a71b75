/*
 * Event carrying a tag id and a media type, both set by the constructor.
 */
package com.syvolin.car.camera.event;

public class SnsEvent {

    public SnsEvent(String tagId, int media_type) {
        this.tagId = tagId;
        this.media_type = media_type;
    }

    public String tagId;
    public int media_type;

}
