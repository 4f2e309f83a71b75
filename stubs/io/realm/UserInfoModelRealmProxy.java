/*
 * Stand-in for the proxy Realm generates for UserInfoModel: each call hands on to the stand-in store.
 */
package io.realm;

import android.util.JsonReader;

import com.syvolin.snssdk.model.UserInfoModel;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Ignores both arguments and checks no table, unlike Realm's generated proxy, which throws when
 * the stored table does not match the model.
 */
public class UserInfoModelRealmProxy extends UserInfoModel implements RealmObjectProxy {

    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        return realmSchema.create(getTableName());
    }

    public static ColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        return new ColumnInfo(getFieldNames());
    }

    public static List<String> getFieldNames() {
        return ProxySupport.fieldNames(UserInfoModel.class);
    }

    public static String getTableName() {
        return "class_UserInfoModel";
    }

    public static UserInfoModel copyOrUpdate(Realm realm, UserInfoModel object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return ProxySupport.copyOrUpdate(realm, object);
    }

    /**
     * Uses copyToRealmOrUpdate just as insertOrUpdate does, unlike Realm, whose insert does not
     * update an object with an existing primary key.
     */
    public static void insert(Realm realm, UserInfoModel object, Map<RealmModel, Long> cache) {
        realm.copyToRealmOrUpdate(object);
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        ProxySupport.insertAll(realm, objects);
    }

    public static void insertOrUpdate(Realm realm, UserInfoModel object, Map<RealmModel, Long> cache) {
        realm.copyToRealmOrUpdate(object);
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        ProxySupport.insertAll(realm, objects);
    }

    public static UserInfoModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return ProxySupport.fromJson(realm, UserInfoModel.class, json);
    }

    public static UserInfoModel createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return ProxySupport.fromStream(realm, UserInfoModel.class, reader);
    }

    public static UserInfoModel createDetachedCopy(UserInfoModel object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return ProxySupport.detachedCopy(object, UserInfoModel.class);
    }
}
