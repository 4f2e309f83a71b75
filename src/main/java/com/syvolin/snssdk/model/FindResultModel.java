/*
 * Model for one page of the find, shared and liked feeds.
 */
package com.syvolin.snssdk.model;

import java.util.List;

/**
 * One page of a media feed. next_page_id is the page to ask for next, -1 after the last page.
 */
public class FindResultModel {
    /**
     * Pass this value back as the next pageId; stop at -1.
     */
    public int next_page_id;
    public List<FindModel> items;
}
