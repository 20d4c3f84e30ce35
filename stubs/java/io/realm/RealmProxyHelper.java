// Stand-in for the shared part of Realm's generated *RealmProxy classes: the work that needs the proxy's model class, done through the store.
package io.realm;

import android.util.JsonReader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class RealmProxyHelper<E extends RealmModel> {

    private final Class<E> clazz;

    RealmProxyHelper(Class<E> clazz) {
        this.clazz = clazz;
    }

    List<String> getFieldNames() {
        List<String> names = new ArrayList<>();
        for (Field field : RealmStore.fields(clazz)) {
            names.add(field.getName());
        }
        return names;
    }

    void insert(Realm realm, Iterator<? extends RealmModel> objects, boolean update) {
        while (objects.hasNext()) {
            realm.copyToRealm(objects.next(), update);
        }
    }

    E fromJson(Realm realm, JSONObject json, boolean update) {
        return realm.copyToRealm(RealmStore.GSON.fromJson(json.toString(), clazz), update);
    }

    E fromJson(Realm realm, JsonReader reader) throws IOException {
        return realm.copyToRealm(RealmStore.GSON.fromJson(read(reader), clazz), false);
    }

    private static JsonElement read(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                JsonObject object = new JsonObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    object.add(reader.nextName(), read(reader));
                }
                reader.endObject();
                return object;
            case BEGIN_ARRAY:
                JsonArray array = new JsonArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.add(read(reader));
                }
                reader.endArray();
                return array;
            case BOOLEAN:
                return new JsonPrimitive(reader.nextBoolean());
            case NUMBER:
                return new JsonPrimitive(new BigDecimal(reader.nextString()));
            case NULL:
                reader.nextNull();
                return JsonNull.INSTANCE;
            default:
                return new JsonPrimitive(reader.nextString());
        }
    }
}
