/*
 * Stand-in for Realm's queries: equalTo conditions, ANDed.
 */
package io.realm;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmQuery<E extends RealmModel> {
    private final RealmStore store;
    private final Class<E> clazz;
    private final Map<String, String> equalTo = new LinkedHashMap<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    /**
     * Any field type matches by its toString, where Realm takes a String value only for a String
     * field.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        equalTo.put(fieldName, value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, store.find(clazz, equalTo));
    }

    public E findFirst() {
        List<E> found = store.find(clazz, equalTo);
        return found.isEmpty() ? null : found.get(0);
    }
}
