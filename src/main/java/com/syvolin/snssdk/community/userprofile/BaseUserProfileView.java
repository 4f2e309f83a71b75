/*
 * Implements every UserProfileView callback with an empty body, so a page can extend it and
 * override only the answers it cares about while the rest are dropped.
 */
package com.syvolin.snssdk.community.userprofile;

import com.syvolin.snssdk.model.UserInfoModel;

/**
 * A profile view that ignores every answer; a page overrides those it shows.
 */
public class BaseUserProfileView implements UserProfileContract.UserProfileView {

    @Override
    public void onGetUserDataSuccess(UserInfoModel model) {
    }

    @Override
    public void onGetUserDataFailure() {
    }

    @Override
    public void onPayAttentionSuccess(boolean follow) {
    }

    @Override
    public void onPayAttentionFailure(boolean follow) {
    }

    @Override
    public void onSpecialPayAttentionSuccess(boolean special) {
    }

    @Override
    public void onSpecialPayAttentionFailure(boolean special) {
    }
}
