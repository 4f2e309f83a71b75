/*
 * Stand-in for the Xiaomi market update SDK's listener.
 */
package com.xiaomi.market.sdk;

public interface XiaomiUpdateListener {
    /** Status 0: a newer version (response); 1: none; 2: not on Wi-Fi; 3: no network; 4: server error; 5: the local app's info failed. */
    void onUpdateReturned(int updateStatus, UpdateResponse response);
}
