/*
 * Stand-in for Realm's model base class. A stored object knows its store.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient RealmStore store;

    public void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object is not managed by Realm");
        }
        // No transaction is needed here, where Realm throws; the removal reaches the file only at
        // a later commit.
        store.delete(this);
    }
}
