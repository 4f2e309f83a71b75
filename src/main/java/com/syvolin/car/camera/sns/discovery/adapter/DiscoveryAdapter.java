/*
 * Typed FlexibleAdapter for DiscoveryItem cards; each constructor hands its arguments straight to
 * the matching FlexibleAdapter constructor and adds no behaviour of its own.
 */
package com.syvolin.car.camera.sns.discovery.adapter;

import com.syvolin.car.camera.sns.discovery.item.DiscoveryItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class DiscoveryAdapter extends FlexibleAdapter<DiscoveryItem> {
    public DiscoveryAdapter(List<DiscoveryItem> items) {
        super(items);
    }

    /**
     * The listeners argument reaches FlexibleAdapter unchanged, typed only as Object.
     */
    public DiscoveryAdapter(List<DiscoveryItem> items, Object listeners) {
        super(items, listeners);
    }

    public DiscoveryAdapter(List<DiscoveryItem> items, Object listeners, boolean stableIds) {
        super(items, listeners, stableIds);
    }
}
