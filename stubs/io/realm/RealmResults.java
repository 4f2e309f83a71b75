/*
 * Stand-in for Realm's query results: the stored objects that matched, as a list.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final RealmStore store;
    private final List<E> objects;

    RealmResults(RealmStore store, List<E> objects) {
        this.store = store;
        // A snapshot: later store changes do not show here, unlike Realm's live results.
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    public boolean deleteAllFromRealm() {
        for (E object : objects) {
            store.delete(object);
        }
        boolean deleted = !objects.isEmpty();
        objects.clear();
        return deleted;
    }
}
