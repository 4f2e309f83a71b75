/*
 * Model filled from the carousels endpoint, holding the three lists shown above the feed.
 */
package com.syvolin.snssdk.model;

import java.util.List;

/**
 * What the discovery pages show above the feed: recommended users, the hot tags and the banners.
 */
public class CarouselsModel {
    /**
     * Fields are named as the server's keys, since Gson fills them by name.
     */
    public List<FansModel> users;
    public List<Classify> tagCategory;
    public List<BannerModel> carousel;
}
