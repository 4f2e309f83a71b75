/*
 * An unchecked exception carrying only a message, so callers need not declare it.
 */
package com.syvolin.snssdk.community.videoplayer;

/**
 * The video host gave no stream (m3u8) address for a video.
 */
public class FetchM3u8UrlException extends RuntimeException {

    public FetchM3u8UrlException(String message) {
        super(message);
    }
}
