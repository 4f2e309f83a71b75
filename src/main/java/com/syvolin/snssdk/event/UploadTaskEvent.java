package com.syvolin.snssdk.event;

/**
 * A media item has been posted to the community (EventBus): the community page shows its newest
 * media.
 */
public class UploadTaskEvent {
}
