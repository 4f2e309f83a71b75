/*
 * Keeps one CompositeSubscription per owner object in a process-wide map; the methods are
 * synchronized, so any thread may add subscriptions or end them.
 */
package com.syvolin.carcamerabase.mvp;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Rx subscriptions kept per owner (a presenter, a page, a service thread), so the owner's can be
 * ended together.
 */
public class CompositeSubscriptionHelper {
    private static final CompositeSubscriptionHelper INSTANCE = new CompositeSubscriptionHelper();
    /**
     * Keys compare by equals and hashCode, and each owner stays referenced until unsubscribe is
     * called for it.
     */
    private final Map<Object, CompositeSubscription> subscriptions = new HashMap<>();

    public static CompositeSubscriptionHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void addSubscription(Object owner, Subscription subscription) {
        CompositeSubscription composite = subscriptions.get(owner);
        if (composite == null) {
            composite = new CompositeSubscription();
            subscriptions.put(owner, composite);
        }
        composite.add(subscription);
    }

    public synchronized void unsubscribe(Object owner) {
        // Removing the entry means a later add for the same owner gets a fresh composite; an
        // already unsubscribed one would end new subscriptions at once.
        CompositeSubscription composite = subscriptions.remove(owner);
        if (composite != null) {
            composite.unsubscribe();
        }
    }
}
