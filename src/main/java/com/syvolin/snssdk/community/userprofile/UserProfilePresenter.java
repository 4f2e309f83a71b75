/*
 * Starts user-info, follow and special-follow requests through RetrofitSourceData, keeps each
 * subscription with addSubscription, and passes every result or error to the matching view
 * callback. The follow and special-follow requests first check login; when logged out they ask the
 * SDK's user manager to start login instead. Each success or error handler hands the request's
 * boolean back to the view so it knows which action finished.
 */
package com.syvolin.snssdk.community.userprofile;

import android.content.Context;
import android.text.TextUtils;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.UserInfoModel;

public class UserProfilePresenter extends BasePresenter<UserProfileContract.UserProfileView> implements UserProfileContract.UserProfilePresenter {

    public UserProfilePresenter(UserProfileContract.UserProfileView userProfileView) {
        super(userProfileView);
    }

    /**
     * 更新个人界面用户信息
     *
     * @param userId   查询用户的Id
     * @param isMyself 当前页面是否为我的页面
     */
    @Override
    public void getUserData(String userId, boolean isMyself) {
        // A logged-out viewer may still load someone else's profile; only one's own page is
        // skipped, and it reports neither success nor failure.
        if (!isLogin()) {
            if (isMyself) {
                return;
            }
        }
        // An empty or null id is logged and dropped without any view callback.
        if (TextUtils.isEmpty(userId)) {
            Logger.print("userId is empty, skip");
            return;
        }
        addSubscription(RetrofitSourceData.getInstance().getUserInfo(userId).subscribe(this::handleUserData, this::handleUserDataError));
    }

    void handleUserData(UserInfoModel userModel) {
        getView().onGetUserDataSuccess(userModel);
    }

    void handleUserDataError(Throwable throwable) {
        throwable.printStackTrace();
        getView().onGetUserDataFailure();
    }

    /**
     * 用户关注某个指定用户
     */
    @Override
    public void payAttentionTo(Context context, String profileId, boolean follow) {
        if (!isLogin()) {
            login(context);
            return;
        }
        // Both lambdas capture follow, so the view learns whether a follow or an unfollow
        // succeeded or failed.
        addSubscription(RetrofitSourceData.getInstance().follow(profileId + "", follow).subscribe(o -> handlePayAttentionSuccess(follow, o), throwable -> handlePayAttentionError(follow, throwable)));
    }

    void handlePayAttentionSuccess(boolean follow, Object o) {
        getView().onPayAttentionSuccess(follow);
    }

    void handlePayAttentionError(boolean follow, Throwable throwable) {
        throwable.printStackTrace();
        getView().onPayAttentionFailure(follow);
    }

    /**
     * 特殊关注用户
     */
    @Override
    public void specialPayAttentionTo(Context context, String openLiveUserId, boolean special) {
        if (!isLogin()) {
            login(context);
            return;
        }
        // As with follows, special travels into both callbacks so the view knows which state was
        // requested.
        addSubscription(RetrofitSourceData.getInstance().followSpecial(openLiveUserId, special).subscribe(o -> handleSpecialPayAttentionSuccess(special, o), throwable -> handleSpecialPayAttentionError(special, throwable)));
    }

    void handleSpecialPayAttentionSuccess(boolean special, Object o) {
        getView().onSpecialPayAttentionSuccess(special);
    }

    void handleSpecialPayAttentionError(boolean special, Throwable throwable) {
        getView().onSpecialPayAttentionFailure(special);
    }

    /**
     * Reads the login state from the SDK on every call, so it reflects logins made after
     * construction.
     */
    public boolean isLogin() {
        return YiSnsSdk.getUserManager().isLogin();
    }

    public void login(Context context) {
        YiSnsSdk.getUserManager().requestLogin(context);
    }
}
