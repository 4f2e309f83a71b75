/*
 * Event carrying the direction of a follow change; subscribers add one for true and remove one for
 * false.
 */
package com.syvolin.snssdk.event;

/**
 * The logged-in user followed (followed true) or stopped following someone (EventBus): the own
 * profile's follows count changes by one.
 */
public class UpdateFollowCount {
    /**
     * Public and mutable, set once by the constructor.
     */
    public boolean followed;

    public UpdateFollowCount(boolean followed) {
        this.followed = followed;
    }
}
