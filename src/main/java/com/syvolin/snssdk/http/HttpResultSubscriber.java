/*
 * Adapts an RxJava Subscriber for screens. It joins the screen's CompositeSubscription when built
 * and leaves it on completion or error. onNext forwards to onSuccess. onError checks for the
 * session-expired API code and calls exactly one of onSessionExpired or onFailed.
 */
package com.syvolin.snssdk.http;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * A request's outcome for a screen: it lives in the screen's subscriptions, so it ends when they
 * are cleared. An expired session is told apart from other failures.
 */
public abstract class HttpResultSubscriber<T> extends Subscriber<T> {
    private final CompositeSubscription subscriptions;

    public HttpResultSubscriber(CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
        // Registered at construction, so clearing the composite unsubscribes the request even
        // before it is subscribed.
        subscriptions.add(this);
    }

    public abstract void onSuccess(T t);

    public abstract void onFailed(Throwable e);

    public abstract void onSessionExpired();

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // Removed first, so the composite drops the subscriber whichever callback follows.
        subscriptions.remove(this);
        // Only an APIException whose code is "40101" counts as an expired session; network, parse
        // and other API errors all go to onFailed.
        if (e instanceof SnsRetrofitUtil.APIException
                && SnsRetrofitUtil.CODE_SESSION_EXPIRED.equals(((SnsRetrofitUtil.APIException) e).code)) {
            onSessionExpired();
        } else {
            onFailed(e);
        }
    }

    @Override
    public void onCompleted() {
        subscriptions.remove(this);
    }
}
