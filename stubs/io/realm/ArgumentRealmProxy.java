/*
 * Stand-in for the proxy Realm generates for Argument: each call hands on to the stand-in store.
 */
package io.realm;

import android.util.JsonReader;

import com.syvolin.snssdk.model.Argument;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ArgumentRealmProxy extends Argument implements RealmObjectProxy {

    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        return realmSchema.create(getTableName());
    }

    /**
     * Checks nothing, whereas the generated proxy throws when the table does not match the class.
     */
    public static ColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        return new ColumnInfo(getFieldNames());
    }

    public static List<String> getFieldNames() {
        return ProxySupport.fieldNames(Argument.class);
    }

    public static String getTableName() {
        return "class_Argument";
    }

    /**
     * The update flag is ignored, so a matching primary key always overwrites the stored object.
     */
    public static Argument copyOrUpdate(Realm realm, Argument object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return ProxySupport.copyOrUpdate(realm, object);
    }

    public static void insert(Realm realm, Argument object, Map<RealmModel, Long> cache) {
        realm.copyToRealmOrUpdate(object);
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        ProxySupport.insertAll(realm, objects);
    }

    public static void insertOrUpdate(Realm realm, Argument object, Map<RealmModel, Long> cache) {
        realm.copyToRealmOrUpdate(object);
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        ProxySupport.insertAll(realm, objects);
    }

    public static Argument createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return ProxySupport.fromJson(realm, Argument.class, json);
    }

    public static Argument createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return ProxySupport.fromStream(realm, Argument.class, reader);
    }

    public static Argument createDetachedCopy(Argument object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return ProxySupport.detachedCopy(object, Argument.class);
    }
}
