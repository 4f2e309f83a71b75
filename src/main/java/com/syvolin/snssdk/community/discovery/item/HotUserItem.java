/*
 * Wraps the app's user row so the community can build it from a FansModel.
 */
package com.syvolin.snssdk.community.discovery.item;

import com.syvolin.snssdk.model.FansModel;

/**
 * A recommended user of the discovery page: the app's row.
 */
public class HotUserItem extends com.syvolin.car.camera.sns.discovery.item.HotUserItem {

    public HotUserItem(FansModel fansModel) {
        super(fansModel);
    }
}
