/*
 * Wraps the app's tag chip so the community can build it from a Classify.
 */
package com.syvolin.snssdk.community.discovery.item;

import com.syvolin.snssdk.model.Classify;

/**
 * A hot tag chip of the discovery page: the app's chip.
 */
public class HotTagItem extends com.syvolin.car.camera.sns.discovery.item.HotTagItem {

    public HotTagItem(Classify classify) {
        super(classify);
    }
}
