/*
 * Typed FlexibleAdapter for TagMediaItem cards; every constructor forwards its arguments unchanged
 * to the matching FlexibleAdapter constructor and adds nothing else.
 */
package com.syvolin.car.camera.sns.discovery.adapter;

import com.syvolin.car.camera.sns.discovery.item.TagMediaItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class TagMediaAdapter extends FlexibleAdapter<TagMediaItem> {
    public TagMediaAdapter(List<TagMediaItem> items) {
        super(items);
    }

    /**
     * The listeners argument is passed on as a plain Object, untouched.
     */
    public TagMediaAdapter(List<TagMediaItem> items, Object listeners) {
        super(items, listeners);
    }

    public TagMediaAdapter(List<TagMediaItem> items, Object listeners, boolean stableIds) {
        super(items, listeners, stableIds);
    }
}
