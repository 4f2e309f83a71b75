/*
 * Provides the scheduler-only transformer used for raw-body calls, which leaves parsing and error
 * codes to the caller.
 */
package com.syvolin.snssdk.http;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TransformUtils {

    /** Work on the io threads, results on the main thread. */
    public static <T> Observable.Transformer<T, T> defaultSchedulers() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
