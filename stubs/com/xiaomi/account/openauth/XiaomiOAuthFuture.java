/*
 * Stand-in for the Xiaomi account OAuth SDK's pending authorization (see XiaomiOAuthorize).
 */
package com.xiaomi.account.openauth;

public class XiaomiOAuthFuture<V> {

    /** With no Xiaomi account here, no authorization comes back: null. */
    public V getResult() {
        return null;
    }
}
