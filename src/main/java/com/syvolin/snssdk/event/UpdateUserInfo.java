package com.syvolin.snssdk.event;

/**
 * The logged-in user's profile changed, such as the avatar (EventBus).
 */
public class UpdateUserInfo {
}
