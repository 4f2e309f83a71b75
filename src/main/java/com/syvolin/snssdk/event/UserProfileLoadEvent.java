/*
 * Event carrying the profile a page has just shown, so other subscribers can reuse it.
 */
package com.syvolin.snssdk.event;

import com.syvolin.snssdk.model.UserInfoModel;

/**
 * A profile page has shown a user's data (EventBus).
 */
public class UserProfileLoadEvent {
    public UserInfoModel model;

    public UserProfileLoadEvent(UserInfoModel model) {
        this.model = model;
    }
}
