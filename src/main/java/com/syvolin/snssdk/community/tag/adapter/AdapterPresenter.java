/*
 * Sends follow and like requests for an item id without reporting any outcome back to a view. Both
 * methods subscribe at once and do nothing with the result.
 */
package com.syvolin.snssdk.community.tag.adapter;

import com.syvolin.snssdk.community.tag.detail.TagDetailConstract;
import com.syvolin.snssdk.data.RetrofitSourceData;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AdapterPresenter implements TagDetailConstract.AdapterPresenter {

    @Override
    public void payAttentionTo(String id, boolean follow) {
        // No subscribeOn or observeOn is applied here, unlike addCommunityLike, and errors go to
        // the shared PrintStackTraceAction.
        RetrofitSourceData
                .getInstance()
                .follow(id, follow)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object result) {

                    }
                },PrintStackTraceAction.getInstance());
    }

    @Override
    public void addCommunityLike(String id, boolean addlike) {
        RetrofitSourceData
                .getInstance()
                .addLike(id, addlike)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object result) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }
}
