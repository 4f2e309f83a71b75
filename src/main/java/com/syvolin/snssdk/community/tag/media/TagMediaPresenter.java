/*
 * Fetches a tag's media list and its user list and forwards each outcome to the MediaView. Each
 * request's subscription is handed to addSubscription from BasePresenter. Success or failure is
 * routed to a matching method that calls the view.
 */
package com.syvolin.snssdk.community.tag.media;

import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.community.tag.detail.TagDetailConstract;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.model.SearchUserResult;

public class TagMediaPresenter extends BasePresenter<TagDetailConstract.MediaView> implements TagDetailConstract.MediaPresenter {
    public TagMediaPresenter(TagDetailConstract.MediaView view) {
        super(view);
    }

    @Override
    public void getTagDetailMediaList(int newest, String tag, int pageId, int pageNum) {
        // newest, pageId and pageNum are passed through unchanged, so paging state stays with the
        // caller.
        addSubscription(RetrofitSourceData.getInstance().getTagDetailMediaList(newest,tag,pageId,pageNum)
                .subscribe(this::onMediaListSuccess,this::onMediaListFailure));
    }

    final void onMediaListSuccess(IndexResultModel model){
        getView().onGetTagDetailMediaListSuccess(model);
    }
    /**
     * The throwable is not passed on; the view is told only that the request failed.
     */
    final void onMediaListFailure(Throwable throwable){
        getView().onGetTagDetailMediaListFailure();
    }

    @Override
    public void getTagDetailUserList(String tag, int pageId, int pageNum) {
        addSubscription(RetrofitSourceData.getInstance().getTagDetailUserList(tag,pageId,pageNum)
                .subscribe(this::onUserListSuccess,this::onUserListFailure));
    }

    final void onUserListSuccess(SearchUserResult searchUserResult){
        getView().onGetTagUserListSuccess(searchUserResult);
    }
    final void onUserListFailure(Throwable throwable){
        getView().onGetTagUserListFailure();
    }
}
