/*
 * Stand-in for the work Realm's generated proxies do: each proxy method hands on to the stand-in
 * store through these helpers.
 */
package io.realm;

import android.util.JsonReader;

import com.google.gson.Gson;

import io.realm.internal.RealmObjectProxy;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProxySupport {
    private static final Gson GSON = new Gson();

    private ProxySupport() {
    }

    static List<String> fieldNames(Class<?> clazz) {
        List<String> names = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                names.add(field.getName());
            }
        }
        return names;
    }

    static void insertAll(Realm realm, Iterator<? extends RealmModel> objects) {
        while (objects.hasNext()) {
            realm.copyToRealmOrUpdate(objects.next());
        }
    }

    static <E extends RealmModel> E fromJson(Realm realm, Class<E> clazz, JSONObject json) {
        return realm.copyToRealmOrUpdate(GSON.fromJson(json.toString(), clazz));
    }

    static <E extends RealmModel> E fromStream(Realm realm, Class<E> clazz, JsonReader reader) throws IOException {
        try {
            return fromJson(realm, clazz, (JSONObject) read(reader));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static <E extends RealmModel> E detachedCopy(E object, Class<E> clazz) {
        // Copies through Gson, which drops transient fields and copies nested objects in full;
        // Realm stops at maxDepth, which the proxies here ignore.
        return GSON.fromJson(GSON.toJson(object, clazz), clazz);
    }

    static <E extends RealmModel> E copyOrUpdate(Realm realm, E object) {
        return object instanceof RealmObjectProxy ? object : realm.copyToRealmOrUpdate(object);
    }

    private static Object read(JsonReader reader) throws IOException, JSONException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                JSONObject object = new JSONObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    object.put(reader.nextName(), read(reader));
                }
                reader.endObject();
                return object;
            case BEGIN_ARRAY:
                JSONArray array = new JSONArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.put(read(reader));
                }
                reader.endArray();
                return array;
            case NUMBER:
                String number = reader.nextString();
                return number.matches("-?\\d+") ? (Object) Long.parseLong(number) : (Object) Double.parseDouble(number);
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return JSONObject.NULL;
            default:
                return reader.nextString();
        }
    }
}
