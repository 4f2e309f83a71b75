/*
 * Pairs a presenter with its view and collects the subscriptions of the requests it starts, so
 * that one unsubscribe call ends all of them.
 */
package com.syvolin.snssdk.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the view it reports to and the requests it has started.
 */
public class BasePresenter<V extends IBaseView> implements IBasePresenter {
    private final V view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes everything added so far and leaves the composite open, so later
        // addSubscription calls still work.
        subscriptions.clear();
    }
}
