/*
 * Model for one notification, read from getNotifyList's text through TransformMap rather than
 * through the envelope transformer.
 */
package com.syvolin.snssdk.model;

import com.syvolin.snssdk.http.TransformMap;

import java.util.List;

/**
 * A notification: type 1 a like, 2 a new fan, 3 a comment, 4 a message; from the user userId
 * about the media mediaId.
 */
public class NotifyModel {
    /**
     * The id deleteNotify takes, together with type.
     */
    public String id;
    public int type;
    public String userId;
    public String userName;
    public String userIcon;
    public String mediaId;
    public String content;
    public long createdTime;

    /**
     * The items of a notification list answer; an answer that can't be read gives none.
     */
    public static List<NotifyModel> parseJson(String json) {
        return TransformMap.itemsOf(json, NotifyModel.class);
    }
}
