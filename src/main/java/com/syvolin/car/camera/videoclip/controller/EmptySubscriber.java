/*
 * Lets a subscriber override only the callbacks it needs, since completion, errors and items are
 * otherwise ignored without any effect.
 */
package com.syvolin.car.camera.videoclip.controller;

import rx.Subscriber;

/**
 * A subscriber that does nothing: subclasses override what they need.
 */
public class EmptySubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
