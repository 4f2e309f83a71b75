/*
 * Wraps a single Otto bus with no thread enforcement, and postEvent moves posts from other threads
 * onto the main looper.
 */
package com.syvolin.carcamerabase.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's Otto bus. Subscribers always run on the main thread: a post from another thread is
 * handed to the main thread.
 */
public class BusUtil {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }

    public static void postEvent(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            // Such events arrive later, after postEvent has returned, in the main queue's order;
            // main-thread posts are delivered before it returns.
            MAIN.post(() -> BUS.post(event));
        }
    }
}
