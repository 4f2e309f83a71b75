/*
 * One shared error handler that prints a Throwable's stack trace.
 */
package com.syvolin.snssdk.community.tag.adapter;

import rx.functions.Action1;

final class PrintStackTraceAction implements Action1 {
    //静态单例
    private static final Action1 instance = new PrintStackTraceAction();

    private PrintStackTraceAction() {
    }

    public static Action1 getInstance() {
        return instance;
    }

    /**
     * Only Throwables may be passed; any other object fails the cast.
     */
    @Override
    public void call(Object o) {
        ((Throwable) o).printStackTrace();
    }

}
