/*
 * Model returned by both tag media calls.
 */
package com.syvolin.snssdk.model;

import java.util.List;

/**
 * One page of a tag's media.
 */
public class IndexResultModel {
    public int next_page_id;
    /**
     * Empty or null when the page has no items.
     */
    public List<IndexModel> items;
}
