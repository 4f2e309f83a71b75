/*
 * Stand-in for Realm's storage engine: the managed objects of every class, by primary key, saved
 * as JSON to the configuration's file after each committed transaction and loaded on first open.
 */
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Gson GSON = new Gson();

    private final File file;
    private final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();

    private RealmStore(File file) {
        this.file = file;
    }

    /** Each configuration opens its file once; a new configuration reads the file again. */
    static RealmStore open(RealmConfiguration configuration) {
        synchronized (configuration) {
            if (configuration.store == null) {
                configuration.store = new RealmStore(new File(configuration.getPath()));
                configuration.store.load();
            }
            return configuration.store;
        }
    }

    void begin() {
        writeLock.lock();
    }

    void commit() {
        try {
            save();
        } finally {
            writeLock.unlock();
        }
    }

    void cancel() {
        synchronized (this) {
            // Undoes uncommitted changes by reloading the file, so objects handed out earlier are
            // no longer the stored ones; Realm instead rolls back the values of its existing
            // managed objects.
            tables.clear();
            load();
        }
        writeLock.unlock();
    }

    /**
     * Returns the stored objects themselves, so setting their fields works even outside a
     * transaction, where Realm would throw, and is written at the next commit.
     */
    synchronized <E> List<E> find(Class<E> clazz, Map<String, String> equalTo) {
        List<E> found = new ArrayList<>();
        for (RealmModel object : table(clazz)) {
            boolean matches = true;
            for (Map.Entry<String, String> condition : equalTo.entrySet()) {
                Object value = read(object, condition.getKey());
                matches &= value != null && value.toString().equals(condition.getValue())
                        || value == null && condition.getValue() == null;
            }
            if (matches) {
                found.add(clazz.cast(object));
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> E upsert(E object) {
        if (isManagedHere(object)) {
            return object;
        }
        Class<? extends RealmModel> clazz = modelClass(object);
        Field primaryKey = primaryKey(clazz);
        for (RealmModel stored : primaryKey == null ? new ArrayList<RealmModel>() : table(clazz)) {
            Object key = read(object, primaryKey.getName());
            if (key != null && key.equals(read(stored, primaryKey.getName()))) {
                copyFields(object, stored, clazz);
                return (E) stored;
            }
        }
        E managed = (E) detachedCopy(object);
        manage(managed);
        table(clazz).add(managed);
        return managed;
    }

    synchronized <E extends RealmModel> E create(Class<E> clazz, Object primaryKeyValue) {
        try {
            E object = clazz.newInstance();
            // There is no check for an existing object with this key, where Realm throws on a
            // duplicate, and a class without a primary key fails here with a NullPointerException
            // rather than Realm's own error.
            primaryKey(clazz).set(object, primaryKeyValue);
            manage(object);
            table(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz, e);
        }
    }

    synchronized void delete(RealmModel object) {
        table(modelClass(object)).remove(object);
        if (object instanceof RealmObject) {
            ((RealmObject) object).store = null;
        }
    }

    @SuppressWarnings("unchecked")
    <E extends RealmModel> E detachedCopy(E object) {
        Class<? extends RealmModel> clazz = modelClass(object);
        synchronized (this) {
            return (E) GSON.fromJson(GSON.toJson(object, clazz), clazz);
        }
    }

    private boolean isManagedHere(RealmModel object) {
        return object instanceof RealmObject && ((RealmObject) object).store == this;
    }

    private void manage(RealmModel object) {
        if (object instanceof RealmObject) {
            ((RealmObject) object).store = this;
        }
    }

    private List<RealmModel> table(Class<?> clazz) {
        List<RealmModel> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends RealmModel> modelClass(RealmModel object) {
        Class<?> clazz = object.getClass();
        return (Class<? extends RealmModel>) (object instanceof RealmObjectProxy ? clazz.getSuperclass() : clazz);
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** Null for a class without a primary key: its objects are only ever added. */
    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static Object read(Object object, String fieldName) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                try {
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass());
    }

    private static void copyFields(Object from, Object to, Class<?> clazz) {
        try {
            for (Field field : fields(clazz)) {
                field.set(to, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                Class<?> clazz = Class.forName(entry.getKey());
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    RealmModel object = (RealmModel) GSON.fromJson(element, clazz);
                    manage(object);
                    table(clazz).add(object);
                }
            }
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            // Like deleteRealmIfMigrationNeeded: a file that no longer fits is dropped.
            tables.clear();
        }
    }

    private synchronized void save() {
        JsonObject root = new JsonObject();
        for (Map.Entry<Class<?>, List<RealmModel>> entry : tables.entrySet()) {
            JsonArray array = new JsonArray();
            for (RealmModel object : entry.getValue()) {
                array.add(GSON.toJsonTree(object, entry.getKey()));
            }
            root.add(entry.getKey().getName(), array);
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}
