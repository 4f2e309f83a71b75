package com.syvolin.snssdk.model;

/**
 * A media item's details. isIQiYi 1: the video is kept by the video host, which gives its play
 * address for iqiyiToken and fileId; otherwise mediaUrl plays.
 */
public class MediaModel extends FindModel {
    public int isIQiYi;
    public String iqiyiToken;
}
