// Stand-in for Realm's storage engine: the rows of one file, held as model objects in memory and written to the file as JSON at each commit.
package io.realm;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

/**
 * File format: {"key": fingerprint of the encryption key (absent without one), "tables": {model class name: [rows]}},
 * each row as Gson writes it (linked objects inline; on reload they are plain objects, not rows of their own table).
 * A file that carries a key opens only with the same key; a file written without one (writeCopyTo) opens with any key.
 * A row is one Java object for its whole life in the process, so setters on it change the stored row.
 * The lock serialises transactions and guards every read and write of the rows.
 */
final class RealmStore {

    static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return field.getAnnotation(Ignore.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private static final Map<File, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final ReentrantLock lock = new ReentrantLock();
    private final File file;
    private final String key;
    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private final Set<Object> rows = Collections.newSetFromMap(new IdentityHashMap<>());
    private JsonObject committed = new JsonObject();
    private int openCount;

    private RealmStore(RealmConfiguration configuration) {
        file = configuration.file;
        // Only a fingerprint of the key is kept and the file is written as plain JSON, where Realm
        // encrypts the file with the key.
        key = configuration.key == null ? null : UUID.nameUUIDFromBytes(configuration.key).toString();
        if (file.exists()) {
            JsonObject content;
            try {
                content = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (content.has("key") && !content.get("key").getAsString().equals(key)) {
                throw new IllegalArgumentException("Wrong encryption key for " + file);
            }
            committed = content.getAsJsonObject("tables");
            rollback(); // builds the rows from the file's
        }
    }

    static synchronized RealmStore open(RealmConfiguration configuration) {
        // A configuration for an open file joins its store even if its key differs, where Realm
        // throws IllegalArgumentException for a second, different configuration of an open file.
        RealmStore store = STORES.get(configuration.file);
        if (store == null) {
            store = new RealmStore(configuration);
            STORES.put(configuration.file, store);
        }
        store.openCount++;
        return store;
    }

    // When the last handle closes, the store is dropped, so the next open reads the file again.
    static synchronized void close(RealmStore store) {
        if (--store.openCount == 0) {
            STORES.remove(store.file, store);
        }
    }

    static synchronized boolean delete(RealmConfiguration configuration) {
        STORES.remove(configuration.file);
        return configuration.file.delete();
    }

    <E> List<E> select(Class<E> clazz, Predicate<Object> condition) {
        // Reads wait while another thread holds a transaction, where Realm's readers never wait
        // for a writer.
        lock.lock();
        try {
            List<E> found = new ArrayList<>();
            for (Object row : table(clazz)) {
                if (condition.test(row)) {
                    found.add(clazz.cast(row));
                }
            }
            return found;
        } finally {
            lock.unlock();
        }
    }

    <E> E create(Class<E> clazz) {
        E row = newInstance(clazz);
        table(clazz).add(row);
        rows.add(row);
        return row;
    }

    // Upsert by the @PrimaryKey field; a class without one always gets a new row. Linked objects are stored the same way.
    @SuppressWarnings("unchecked")
    <E> E put(E object, boolean update) {
        if (rows.contains(object)) {
            return object;
        }
        Class<E> clazz = (Class<E>) modelClass(object);
        Field primaryKey = null;
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                primaryKey = field;
            }
        }
        E row = null;
        if (primaryKey != null) {
            Object value = get(primaryKey, object);
            for (Object candidate : table(clazz)) {
                if (same(get(primaryKey, candidate), value, false)) {
                    row = (E) candidate;
                    break;
                }
            }
            if (row != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + value);
            }
        }
        if (row == null) {
            row = create(clazz);
        }
        copy(object, row, value -> put(value, true));
        return row;
    }

    void remove(Collection<?> removed) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(removed);
        for (List<Object> table : tables.values()) {
            table.removeIf(gone::contains);
        }
        // Removed objects keep their values and stay usable as plain objects, where Realm makes
        // deleted objects invalid.
        rows.removeAll(gone);
    }

    void delete(Class<?> clazz) {
        remove(new ArrayList<>(table(clazz)));
    }

    void deleteAll() {
        tables.clear();
        rows.clear();
    }

    void commit() {
        JsonObject content = new JsonObject();
        for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
            content.add(table.getKey().getName(), GSON.toJsonTree(table.getValue()));
        }
        committed = content;
        write(file, key);
    }

    // Puts the rows back as they were at the last commit.
    void rollback() {
        // Every row is rebuilt as a new object, so objects taken before the rollback, even
        // unchanged ones, are no longer rows and a setter on them changes nothing stored; Realm
        // keeps such objects managed and valid.
        deleteAll();
        try {
            for (Map.Entry<String, JsonElement> table : committed.entrySet()) {
                Class<?> clazz = Class.forName(table.getKey());
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    Object object = GSON.fromJson(row, clazz);
                    table(clazz).add(object);
                    rows.add(object);
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // Writes the committed rows without a key; the destination must not exist.
    void writeCopyTo(File destination) {
        if (destination.exists()) {
            throw new IllegalArgumentException("The destination file already exists: " + destination);
        }
        lock.lock();
        try {
            write(destination, null);
        } finally {
            lock.unlock();
        }
    }

    private void write(File destination, String fileKey) {
        JsonObject content = new JsonObject();
        if (fileKey != null) {
            content.addProperty("key", fileKey);
        }
        content.add("tables", committed);
        try {
            Files.write(destination.toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private List<Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    // A deep copy linked to no store: linked objects and lists are copied too.
    @SuppressWarnings("unchecked")
    static <E> E detach(E object) {
        E copy = (E) newInstance(modelClass(object));
        copy(object, copy, RealmStore::detach);
        return copy;
    }

    // A generated proxy stands for its model class.
    private static Class<?> modelClass(Object object) {
        return object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
    }

    private static void copy(Object source, Object target, UnaryOperator<Object> linked) {
        for (Field field : fields(source.getClass())) {
            set(field, target, convert(get(field, source), linked));
        }
    }

    private static Object convert(Object value, UnaryOperator<Object> linked) {
        if (value instanceof RealmModel) {
            return linked.apply(value);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(convert(element, linked));
            }
            return list;
        }
        return value;
    }

    // The stored fields of a model class: all but static, transient, synthetic and @Ignore fields.
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> type = c; type != RealmObject.class && type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()
                            && !field.isAnnotationPresent(Ignore.class)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // Integer and Long values match by number; strings may match ignoring case.
    static boolean same(Object stored, Object value, boolean ignoreCase) {
        if (stored instanceof Number && value instanceof Number) {
            return ((Number) stored).longValue() == ((Number) value).longValue();
        }
        if (ignoreCase && stored instanceof String && value instanceof String) {
            return ((String) stored).equalsIgnoreCase((String) value);
        }
        return Objects.equals(stored, value);
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            // A non-public constructor is accepted too, where Realm's annotation processor
            // requires a public no-argument one.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("A public no-argument constructor is needed in " + clazz.getName(), e);
        }
    }
}
