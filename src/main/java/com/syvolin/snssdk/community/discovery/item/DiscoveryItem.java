/*
 * Wraps the app's grid cell so the community's feed can build it from a FindModel.
 */
package com.syvolin.snssdk.community.discovery.item;

import com.syvolin.snssdk.model.FindModel;

/**
 * A feed cell of the discovery page: the app's grid cell.
 */
public class DiscoveryItem extends com.syvolin.car.camera.sns.discovery.item.DiscoveryItem {

    public DiscoveryItem(FindModel model) {
        super(model);
    }
}
