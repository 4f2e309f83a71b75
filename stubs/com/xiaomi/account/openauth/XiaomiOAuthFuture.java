/*
 * Stand-in for the Xiaomi account OAuth SDK's pending authorization (see XiaomiOAuthorize).
 */
package com.xiaomi.account.openauth;

import java.util.concurrent.CountDownLatch;

public class XiaomiOAuthFuture<V> {
    private final CountDownLatch done = new CountDownLatch(1);
    private V result;

    /** Blocks until the result is handed in. */
    public V getResult() throws InterruptedException {
        done.await();
        return result;
    }

    public void set(V result) {
        this.result = result;
        done.countDown();
    }
}
