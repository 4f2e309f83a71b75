/*
 * Model for one feed item, filled by fastjson from list text. Its parse helper gives
 * getRecommendList the item count that decides whether page 0 is cached.
 */
package com.syvolin.snssdk.model;

import com.syvolin.snssdk.http.TransformMap;

import java.util.List;

/**
 * One media item of the index, recommended and tag feeds. mediaType 1 is a video (length in
 * seconds), 2 a photo.
 */
public class IndexModel extends BaseModel {
    public String mediaId;
    public int mediaType;
    public String mediaUrl;
    public String thumbnailUrl;
    public String title;
    public String mediaMemo;
    public String userName;
    public int visits;
    public int comments;
    public int length;

    /**
     * The items of a list answer kept as text (the recommended feed's first page); never null.
     */
    public static List<IndexModel> parse(String json) {
        // An error answer also yields an empty list, which keeps it out of the cache.
        return TransformMap.itemsOf(json, IndexModel.class);
    }
}
