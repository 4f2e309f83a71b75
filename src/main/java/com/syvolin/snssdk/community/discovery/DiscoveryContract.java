/*
 * Declares the discovery page's contract. The presenter asks for one feed page by id, or for the
 * banners. The view gets each kind of result through its own callback, a message on failure, or a
 * separate call when the server refuses the signature.
 */
package com.syvolin.snssdk.community.discovery;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;
import com.syvolin.snssdk.community.discovery.item.HotTagItem;
import com.syvolin.snssdk.community.discovery.item.HotUserItem;
import com.syvolin.snssdk.model.BannerModel;

import java.util.List;

/**
 * The discovery page and its presenter: feed pages, and the banners, hot tags and users of one
 * request.
 */
public interface DiscoveryContract {

    interface View extends IBaseView {

        void getDiscoveryDataSuccess(List<DiscoveryItem> items, int nextPageId);

        void getDataFailure(String errorMsg);

        void getTagsSuccess(List<HotTagItem> items);

        void getFansSuccess(List<HotUserItem> items);

        void getBannerSuccess(List<BannerModel> items);

        /** The server refused the request's signature (codes 50104 and 50105). */
        void invalidSignatureError();
    }

    interface Presenter extends IBasePresenter {

        void getFindList(int pageId);

        void getBanner();
    }
}
