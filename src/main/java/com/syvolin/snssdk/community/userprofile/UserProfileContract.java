/*
 * Groups the interfaces for a user's profile: the header view and presenter for user data and
 * following, and the media view and presenter for the shared and liked lists. UserProfileActivity
 * implements UserMediaView and matches its index to tab positions.
 */
package com.syvolin.snssdk.community.userprofile;

import android.content.Context;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.model.FindResultModel;
import com.syvolin.snssdk.model.UserInfoModel;

/**
 * A user's profile: the user's data, following them, and the media they shared (index 0) and
 * liked (index 1).
 */
public interface UserProfileContract {

    interface UserProfileView extends IBaseView {

        void onGetUserDataSuccess(UserInfoModel model);

        void onGetUserDataFailure();

        void onPayAttentionSuccess(boolean follow);

        void onPayAttentionFailure(boolean follow);

        void onSpecialPayAttentionSuccess(boolean special);

        void onSpecialPayAttentionFailure(boolean special);
    }

    interface UserProfilePresenter extends IBasePresenter {

        /**
         * UserProfileActivity calls this with isMyself true when a page it opened returns a
         * change.
         */
        void getUserData(String userId, boolean isMyself);

        void payAttentionTo(Context context, String profileId, boolean follow);

        /**
         * Has matching success and failure callbacks in UserProfileView that take the same flag.
         */
        void specialPayAttentionTo(Context context, String id, boolean special);
    }

    interface UserMediaView extends IBaseView {

        /**
         * index 0 answers getUserShareData, index 1 getUserLikeData; the view compares it with the
         * selected tab.
         */
        void onLoadDataSuccess(int index, FindResultModel model);

        void onLoadDataFailure(int index);
    }

    interface UserMediaPresenter extends IBasePresenter {

        /**
         * UserProfileActivity always asks for page 0 with size 20.
         */
        void getUserShareData(String userId, int pageNum, int pageSize);

        void getUserLikeData(String userId, int pageNum, int pageSize);
    }
}
