/*
 * Routes Realm's generic per-model operations to the generated proxy classes for UserInfoModel and
 * Argument, the two classes in MODEL_CLASSES. Every method picks its target by comparing a Class
 * against those two and throws the exception from getMissingProxyClassException for anything else.
 * Methods given a class argument pass it through checkClass first. Methods given objects work out
 * the model class themselves, stepping up to the superclass when the object is already a
 * RealmObjectProxy, because a proxy extends its model class. No mutable state is kept between
 * calls; newInstance relies on BaseRealm's per-thread object context being set around proxy
 * construction.
 */
package io.realm;

import android.util.JsonReader;

import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.UserInfoModel;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@RealmModule
class SnsModuleMediator extends RealmProxyMediator {

    /**
     * A fixed, read-only set of the two model classes this mediator handles. getModelClasses
     * returns it directly, so callers cannot change it.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        modelClasses.add(com.syvolin.snssdk.model.UserInfoModel.class);
        modelClasses.add(com.syvolin.snssdk.model.Argument.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema realmSchema) {
        // Each model's proxy adds its own schema entry to realmSchema; this method only chooses
        // which proxy does so.
        checkClass(clazz);

        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            return UserInfoModelRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            return ArgumentRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        // allowExtraColumns is forwarded unchanged, and the chosen proxy returns the ColumnInfo
        // for its table.
        checkClass(clazz);

        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            return UserInfoModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            return ArgumentRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        // Field names and table names come straight from static methods on the proxies; nothing is
        // computed here.
        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            return UserInfoModelRealmProxy.getFieldNames();
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            return ArgumentRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            return UserInfoModelRealmProxy.getTableName();
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            return ArgumentRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The proxy constructors take no arguments, so the realm, row, column info, default-value
        // flag and excluded fields reach them through this per-thread context. The context must be
        // set before construction.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
                return clazz.cast(new UserInfoModelRealmProxy());
            } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
                return clazz.cast(new ArgumentRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally means a failed construction or an unknown class does not leave
            // stale row data in the context for the next object built on this thread.
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E realmObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // A managed object is an instance of a generated proxy subclass, so its superclass is the
        // model class; an unmanaged object is used as it is. For example, a
        // UserInfoModelRealmProxy resolves to UserInfoModel, and a plain Argument stays Argument.
        Class<?> clazz = realmObject instanceof RealmObjectProxy ? realmObject.getClass().getSuperclass() : realmObject.getClass();

        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            // The update flag and the cache, keyed by source objects, go unchanged to the proxy,
            // which decides between copying and updating.
            return (E) clazz.cast(UserInfoModelRealmProxy.copyOrUpdate(realm, (UserInfoModel) realmObject, update, cache));
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            return (E) clazz.cast(ArgumentRealmProxy.copyOrUpdate(realm, (Argument) realmObject, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel,Long> cache) {
        Class<?> clazz = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            UserInfoModelRealmProxy.insert(realm, (UserInfoModel) object, cache);
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            ArgumentRealmProxy.insert(realm, (Argument) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * An empty collection does nothing. The first element alone fixes the model class, and every
     * later element goes to that same proxy, so the collection must hold a single model class.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        Class<?> clazz = null;
        if (iterator.hasNext()) {
            // The proxy is chosen from the first object's class.
            RealmModel firstObj = iterator.next();
            clazz = firstObj instanceof RealmObjectProxy ? firstObj.getClass().getSuperclass() : firstObj.getClass();
            // The cache is sized to the collection and shared by the single-object insert and the
            // iterator-based insert, so both calls work against the same cache.
            Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
            if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
                UserInfoModelRealmProxy.insert(realm, (UserInfoModel) firstObj, cache);
            } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
                ArgumentRealmProxy.insert(realm, (Argument) firstObj, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The iterator, already past the first element, is handed over whole so the proxy
            // processes the remaining elements in one call. With a single element this step is
            // skipped.
            if (iterator.hasNext()) {
                if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
                    UserInfoModelRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
                    ArgumentRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, RealmModel object, Map<RealmModel,Long> cache) {
        Class<?> clazz = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            UserInfoModelRealmProxy.insertOrUpdate(realm, (UserInfoModel) object, cache);
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            ArgumentRealmProxy.insertOrUpdate(realm, (Argument) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // Follows the same flow as the collection insert above, but each proxy call is
        // insertOrUpdate, and again the first element fixes the proxy for all elements.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        Class<?> clazz = null;
        if (iterator.hasNext()) {
            // The proxy is chosen from the first object's class.
            RealmModel firstObj = iterator.next();
            clazz = firstObj instanceof RealmObjectProxy ? firstObj.getClass().getSuperclass() : firstObj.getClass();
            Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
            if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
                UserInfoModelRealmProxy.insertOrUpdate(realm, (UserInfoModel) firstObj, cache);
            } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
                ArgumentRealmProxy.insertOrUpdate(realm, (Argument) firstObj, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            if (iterator.hasNext()) {
                if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
                    UserInfoModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
                    ArgumentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The caller supplies the target class rather than the JSON, and update is forwarded for
        // the proxy to choose between creating and updating.
        checkClass(clazz);

        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            return clazz.cast(UserInfoModelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            return clazz.cast(ArgumentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // Unlike the JSONObject path, this stream variant takes no update flag.
        checkClass(clazz);

        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            return clazz.cast(UserInfoModelRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            return clazz.cast(ArgumentRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Only the superclass is taken, with no proxy check, so realmObject is expected to be a
        // managed proxy; for example, an ArgumentRealmProxy yields Argument. The copy is requested
        // with a starting depth of 0 alongside maxDepth.
        Class<?> clazz = realmObject.getClass().getSuperclass();

        if (clazz.equals(com.syvolin.snssdk.model.UserInfoModel.class)) {
            return (E) clazz.cast(UserInfoModelRealmProxy.createDetachedCopy((UserInfoModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.syvolin.snssdk.model.Argument.class)) {
            return (E) clazz.cast(ArgumentRealmProxy.createDetachedCopy((Argument) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean transformerApplied() {
        return true;
    }
}
