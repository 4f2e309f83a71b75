/*
 * Loads discovery feed pages and the banner payload through RetrofitSourceData and hands
 * view-ready items to DiscoveryContract.View. Each request is registered with addSubscription.
 * Feed results become DiscoveryItems, and items with mediaType 2 get a square thumbnail URL sized
 * to a third of the screen width. The banner payload is split into hot users, tag categories and
 * the raw carousel list. Every error is printed and reported through getDataFailure, and feed
 * errors first check the HTTP error body for two codes.
 */
package com.syvolin.snssdk.community.discovery;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;
import com.syvolin.snssdk.community.discovery.item.HotTagItem;
import com.syvolin.snssdk.community.discovery.item.HotUserItem;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.CarouselsModel;
import com.syvolin.snssdk.model.Classify;
import com.syvolin.snssdk.model.FansModel;
import com.syvolin.snssdk.model.FindModel;
import com.syvolin.snssdk.model.FindResultModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

public class DiscoveryPresenterImpl extends BasePresenter<DiscoveryContract.View> implements DiscoveryContract.Presenter {

    public DiscoveryPresenterImpl(DiscoveryContract.View view) {
        super(view);
    }


    @Override
    public void getFindList(int page) {
        addSubscription(RetrofitSourceData.getInstance().getFindList(page)
                        .subscribe(this::handleFindResult, this::handleFindError)
        );
    }

    private void handleFindResult(FindResultModel findResultModel) {
        List<DiscoveryItem> objects = new ArrayList<>();
        for (int i = 0; i < findResultModel.items.size(); i++) {
            FindModel findModel = findResultModel.items.get(i);
            // Only mediaType 2 gets a built thumbnailUrl. On a screen 1080 px wide, px is 360,
            // giving mediaUrl + "?thumb=1&w=360&h=360".
            if (findModel.mediaType == 2) {
                int px = DensityUtil.getScreenWidth(YiSnsSdk.getAppContext()) / 3;
                findModel.thumbnailUrl = findModel.mediaUrl + "?thumb=1&w=" + px + "&h=" + px;
            }
            objects.add(new DiscoveryItem(findModel));
        }
        // next_page_id is passed with the items exactly as the server sent it.
        getView().getDiscoveryDataSuccess(objects,findResultModel.next_page_id);
    }

    private void handleFindError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            try {
                // If the error body is missing or is not JSON, the exception is caught and
                // printed, and handling falls through to the generic failure path.
                String errorBody = ((HttpException) throwable).response().errorBody().string();
                JSONObject json = new JSONObject(errorBody);
                String code = json.optString("code");
                // Either code triggers invalidSignatureError, but getDataFailure still runs
                // afterwards, so the view receives both callbacks.
                if ("50105".equals(code) || "50104".equals(code)) {
                    getView().invalidSignatureError();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throwable.printStackTrace();
        getView().getDataFailure(throwable.getMessage());
    }

    @Override
    public void getBanner() {
        addSubscription(RetrofitSourceData.getInstance().getBanner()
                .subscribe(this::handleBannerResult, this::handleBannerError)
        );
    }

    private void handleBannerResult(CarouselsModel carouselsModel) {
        List<FansModel> fansModels = carouselsModel.users;
        List<HotUserItem> fanses = new ArrayList<>();
        for (int i = 0; i < fansModels.size(); i++) {
            fanses.add(new HotUserItem(fansModels.get(i)));
        }
        // The view is called in a fixed order: fans first, then tags, then the carousel. Each list
        // keeps the source order.
        getView().getFansSuccess(fanses);

        List<Classify> classifyModels = carouselsModel.tagCategory;
        List<HotTagItem> hotTagItems = new ArrayList<>();
        for (int i = 0; i < classifyModels.size(); i++) {
            hotTagItems.add(new HotTagItem(classifyModels.get(i)));
        }
        getView().getTagsSuccess(hotTagItems);
        getView().getBannerSuccess(carouselsModel.carousel);
    }

    private void handleBannerError(Throwable throwable) {
        throwable.printStackTrace();
        getView().getDataFailure(throwable.getMessage());
    }
}
