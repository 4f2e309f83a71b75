/*
 * Model for one media item's details, adding the play source and the viewer's relations to the
 * feed item's fields.
 */
package com.syvolin.snssdk.model;

/**
 * A media item's details. isIQiYi 1: the video is kept by the video host, which gives its play
 * address for iqiyiToken and fileId; otherwise mediaUrl plays. liked and followed: whether the
 * logged-in user likes it and follows its author.
 */
public class MediaModel extends FindModel {
    /**
     * When 1, the play address comes from getIQiYiMediaInfo with iqiyiToken and the item's fileId,
     * not from mediaUrl.
     */
    public int isIQiYi;
    public String iqiyiToken;
    public boolean liked;
    public boolean followed;
}
