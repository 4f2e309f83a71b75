/*
 * Loads discovery list pages and the banner bundle from the app's Retrofit data sources, converts
 * their models into list items, and pushes them to the view. Each RxJava subscription is
 * registered through addSubscription. A list failure first checks the HTTP error body for a
 * signature code and then reports a generic failure. One banner response delivers fans, tags and
 * carousel to the view in that order.
 */
package com.syvolin.car.camera.sns.discovery;

import com.syvolin.car.camera.data.RetrofitSourceData;
import com.syvolin.car.camera.model.FindModel;
import com.syvolin.car.camera.sns.discovery.item.DiscoveryItem;
import com.syvolin.car.camera.sns.discovery.item.HotTagItem;
import com.syvolin.car.camera.sns.discovery.item.HotUserItem;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.model.Classify;
import com.syvolin.snssdk.model.FansModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

public class DiscoveryPresenterImpl extends BasePresenter<DiscoveryContract.View> implements DiscoveryContract.Presenter {

    public DiscoveryPresenterImpl(DiscoveryContract.View view) {
        super(view);
    }

    @Override
    public void getFindList(int pageId) {
        addSubscription(RetrofitSourceData.getInstance().getFindList(pageId)
                .subscribe(model -> {
                    List<DiscoveryItem> items = new ArrayList<>();
                    List<FindModel> list = model.items;
                    for(int i =0;i<list.size();i++) {
                        FindModel findModel = list.get(i);
                        // Items of media type 2 get a square thumbnail URL made from the media
                        // URL, a third of the screen width on each side. For example, a 1080 px
                        // wide screen gives "?thumb=1&w=360&h=360".
                        if(findModel.mediaType==2){
                            int size = DensityUtil.getScreenWidth(YiSnsSdk.getAppContext())/3;
                            findModel.thumbnailUrl = findModel.mediaUrl+"?thumb=1&w="+size+"&h="+size;
                        }

                        items.add(new DiscoveryItem(findModel));
                    }
                    // The page id from the response is forwarded unchanged, and the view uses it
                    // to decide whether more pages exist.
                    getView().getDiscoveryDataSuccess(items,model.next_page_id);
                }, throwable -> {
                    if (throwable instanceof HttpException) {
                        try {
                            // The error body is read as JSON and its "code" field is compared with
                            // two values. Any failure while reading or parsing is printed and
                            // ignored.
                            String error = ((HttpException) throwable).response().errorBody().string();
                            JSONObject jsonObject = new JSONObject(error);
                            String code = jsonObject.optString("code");
                            if("50105".equals(code) || "50104".equals(code)) {
                                getView().invalidSignatureError();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    throwable.printStackTrace();
                    // Runs for every error, including those that have already triggered
                    // invalidSignatureError.
                    getView().getDataFailure(throwable.getMessage());
                }));
    }

    @Override
    public void getBanner() {
        addSubscription(com.syvolin.snssdk.data.RetrofitSourceData.getInstance().getBanner()
                .subscribe(model -> {

                    List<FansModel> fansModels = model.users;

                    // Fans are converted and delivered first, even though DiscoveryFragment
                    // ignores them.
                    List<HotUserItem> hotUserItems = new ArrayList<>();
                    for (int i = 0; i < fansModels.size(); i++) {
                        hotUserItems.add(new HotUserItem(fansModels.get(i)));
                    }
                    getView().getFansSuccess(hotUserItems);

                    List<Classify> tagCategory = model.tagCategory;
                    List<HotTagItem> items = new ArrayList<>();
                    for (int i = 0; i < tagCategory.size(); i++) {
                        items.add(new HotTagItem(tagCategory.get(i)));
                    }
                    getView().getTagsSuccess(items);
                    // The carousel list is passed as received, and the view hides the banner when
                    // it is empty.
                    getView().getBannerSuccess(model.carousel);
                }, throwable -> {
                    throwable.printStackTrace();
                    // A banner failure is reported through the same getDataFailure as a list
                    // failure, so the view cannot tell the two apart.
                    getView().getDataFailure(throwable.getMessage());
                }));
    }
}
