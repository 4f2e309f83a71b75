/*
 * Asks the data source for one tag's detail and hands the TagModel to the view. A failure reaches
 * the empty error action, so in that case the view gets no callback.
 */
package com.syvolin.snssdk.community.tag.detail;

import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.TagModel;

import rx.functions.Action1;

public class TagDetailPresenter extends BasePresenter<TagDetailConstract.DetailView> implements
        TagDetailConstract.DetailPresenter {
    public TagDetailPresenter(TagDetailConstract.DetailView view){
        super(view);
    }

    @Override
    public void getTagDetail(String tag) {
        // No schedulers are set here, so the callbacks run on whichever thread getTagDetail's
        // observable emits on.
        RetrofitSourceData.getInstance().getTagDetail(tag).subscribe(new Action1<TagModel>() {
            @Override
            public void call(TagModel tagModel) {
                getView().onGetTagDetailSuccess(tagModel);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {}
        });
    }
}
