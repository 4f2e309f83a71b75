/*
 * Loads two paged media lists for a user profile from the shared Retrofit data source and reports
 * each to the view. The share list is tagged 0 and the like list 1, so a single pair of view
 * callbacks serves both lists.
 */
package com.syvolin.snssdk.community.userprofile.media;

import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.community.userprofile.UserProfileContract;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.FindResultModel;

public class UserMediaPresenter extends BasePresenter<UserProfileContract.UserMediaView> implements UserProfileContract.UserMediaPresenter {

    public UserMediaPresenter(UserProfileContract.UserMediaView view) {
        super(view);
    }

    @Override
    public void getUserShareData(String userId, int pageNum, int pageSize) {
        //获取用户分享的数据
        addSubscription(RetrofitSourceData.getInstance()
                .getShareMediaList(userId, pageNum, pageSize)
                .subscribe(this::onShareDataLoaded, this::onShareDataError));
    }

    private void onShareDataLoaded(FindResultModel findResultModel) {
        getView().onLoadDataSuccess(0, findResultModel);
    }

    private void onShareDataError(Throwable throwable) {
        throwable.printStackTrace();
        getView().onLoadDataFailure(0);
    }

    @Override
    public void getUserLikeData(String userId, int pageNum, int pageSize) {
        //获取收藏的数据
        addSubscription(RetrofitSourceData.getInstance()
                .getLikeMediaList(userId, pageNum, pageSize)
                .subscribe(this::onLikeDataLoaded, this::onLikeDataError));
    }

    private void onLikeDataLoaded(FindResultModel findResultModel) {
        // Index 1 keeps like results apart from share results, which use 0.
        getView().onLoadDataSuccess(1, findResultModel);
    }

    private void onLikeDataError(Throwable throwable) {
        throwable.printStackTrace();
        getView().onLoadDataFailure(1);
    }
}
