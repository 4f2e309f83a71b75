/*
 * Supplies the transformer RetrofitSourceData applies to envelope calls, and the error type
 * HttpResultSubscriber tests.
 */
package com.syvolin.snssdk.http;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Unwraps the server's envelope: a request runs on the io threads, its payload arrives on the main
 * thread, and an error code arrives as an APIException.
 */
public class SnsRetrofitUtil {
    public static final String CODE_SUCCESS = "0";
    /** The session is unknown or over: the user must log in again. */
    public static final String CODE_SESSION_EXPIRED = "40101";

    /**
     * Unchecked, so it can be thrown from map and reach onError.
     */
    public static class APIException extends RuntimeException {
        public String code;

        public APIException(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * subscribeOn runs the request and the unwrap on an io thread, and observeOn then delivers the
     * payload or the APIException on the main thread.
     */
    public static <T> Observable.Transformer<Response<T>, T> applySchedulers() {
        return observable -> observable.subscribeOn(Schedulers.io())
                .map(SnsRetrofitUtil::unwrap)
                .observeOn(AndroidSchedulers.mainThread());
    }

    static <T> T unwrap(Response<T> response) {
        // A null code also fails, because "0".equals(null) is false.
        if (!CODE_SUCCESS.equals(response.code)) {
            throw new APIException(response.code, response.message);
        }
        return response.result;
    }
}
