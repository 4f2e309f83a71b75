/*
 * Stand-in for the interface of Realm's generated proxies, and the detached-copy cache entry.
 */
package io.realm.internal;

import io.realm.RealmModel;

/**
 * Declares none of the proxy-state methods that Realm's interface has.
 */
public interface RealmObjectProxy {
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
