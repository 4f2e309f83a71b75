/*
 * Loads pages of media items for a list view and sends like and follow requests, on top of the
 * upload presenter it extends. Both list loaders follow the same path. They fetch a page from the
 * shared RetrofitSourceData, convert it to IndexModel items with TransformMap and apply
 * TransformUtils' default schedulers. The result goes to the view's bindData with false, or
 * getMediaListFailed is called on failure. Every request's subscription is added to the inherited
 * compositeSubscription, which is also handed to each HttpResultSubscriber. Like and follow report
 * nothing back to the view.
 */
package com.syvolin.snssdk.community.medialist;

import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.community.upload.UploadPresenter;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.HttpResultSubscriber;
import com.syvolin.snssdk.http.TransformMap;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.model.IndexModel;

import java.util.List;

public class MediaListPresenter extends UploadPresenter {
    public MediaListPresenter(IBaseView view) {
        super(view);
    }

    public void getNewShare(boolean has_new){
    }

    /**
     * page_num and page_size go to getIndexList unchanged; nothing here checks their range.
     */
    public void getMediaList(int page_num, int page_size){
        compositeSubscription.add(RetrofitSourceData.getInstance().getIndexList(page_num, page_size)
                .map(new TransformMap<>(IndexModel.class))
                .compose(TransformUtils.<List<IndexModel>>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<List<IndexModel>>(compositeSubscription) {
                    @Override
                    public void onSessionExpired() {

                    }

                    @Override
                    public void onSuccess(List<IndexModel> obj) {
                        // false is passed for every page, first or later, so whatever the flag
                        // controls in bindData never varies with the page loaded here.
                        getView().bindData(obj, false);

                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        getView().getMediaListFailed();
                    }
                }));
    }

    /**
     * Same chain as getMediaList but against getRecommendList; success and failure reach the same
     * two view methods, so the view cannot tell from the callback which list produced them.
     */
    public void getRecommendList(int page, int pageSize) {
        compositeSubscription.add(RetrofitSourceData.getInstance()
                .getRecommendList(page, pageSize)
                .map(new TransformMap<>(IndexModel.class))
                .compose(TransformUtils.<List<IndexModel>>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<List<IndexModel>>(compositeSubscription) {
                    @Override
                    public void onSessionExpired() {

                    }

                    @Override
                    public void onSuccess(List<IndexModel> obj) {
                        getView().bindData(obj, false);

                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        getView().getMediaListFailed();
                    }
                }));

    }

    /**
     * Narrows the base view to MediaListView so bindData and getMediaListFailed can be called; a
     * view of any other non-null type would throw ClassCastException here.
     */
    @Override
    public MediaListView getView() {
        return (MediaListView) super.getView();
    }
    /**
     * The like flag is sent as given; the result is discarded and an error is only printed, so
     * nothing here updates the view on either outcome.
     */
    public void addCommunityLike(String id,boolean like){
        compositeSubscription.add(RetrofitSourceData.getInstance().addLike(id, like).subscribe(b -> {
        }, e -> {
            e.printStackTrace();
        }));
    }
    /**
     * Works like addCommunityLike: the follow flag is sent as given, the reply is ignored and
     * errors are only printed.
     */
    public void follow(String userId, boolean follow)
    {
        compositeSubscription.add(RetrofitSourceData.getInstance().follow(userId, follow).subscribe(b -> {
        }, e -> {
            e.printStackTrace();
        }));

    }
}
