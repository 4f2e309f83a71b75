/*
 * Model for one banner, filled from the carousel list; clickType chooses which of the other fields
 * the click uses.
 */
package com.syvolin.snssdk.model;

/**
 * A banner. clickType: 0 nothing, 1 open linkUrl titled name, 2 open the tag tagId titled name,
 * 3 open the media mediaId.
 */
public class BannerModel {
    public String id;
    public String imageUrl;
    /**
     * With clickType 2, tagId opens the tag and name is its title.
     */
    public int clickType;
    public String linkUrl;
    public String name;
    public String tagId;
    public String mediaId;
}
