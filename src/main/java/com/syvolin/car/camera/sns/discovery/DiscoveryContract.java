/*
 * Defines the calls between the discovery screen and its presenter. The presenter takes requests
 * for a list page or for the banner data, and the view receives list items with the next page id,
 * tags, fans, banners, a failure message, or a signature error.
 */
package com.syvolin.car.camera.sns.discovery;

import com.syvolin.car.camera.sns.discovery.item.DiscoveryItem;
import com.syvolin.car.camera.sns.discovery.item.HotTagItem;
import com.syvolin.car.camera.sns.discovery.item.HotUserItem;
import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.model.BannerModel;

import java.util.List;

public interface DiscoveryContract {

    interface View extends IBaseView {

        /**
         * nextPageId is the page to request when the list reaches its end.
         */
        void getDiscoveryDataSuccess(List<DiscoveryItem> items, int nextPageId);
        void getDataFailure(String errorMsg);
        void getTagsSuccess(List<HotTagItem> items);
        void getFansSuccess(List<HotUserItem> items);
        void getBannerSuccess(List<BannerModel> items);
        /**
         * DiscoveryPresenterImpl calls this only when an HTTP error body carries one of two
         * specific codes, and then reports getDataFailure as well.
         */
        void invalidSignatureError();
    }

    interface Presenter extends IBasePresenter {

        void getFindList(int pageId);
        /**
         * In DiscoveryPresenterImpl one response feeds getFansSuccess, getTagsSuccess and
         * getBannerSuccess, in that order.
         */
        void getBanner();
    }
}
