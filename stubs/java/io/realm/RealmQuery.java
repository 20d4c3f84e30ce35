// Stand-in for Realm's RealmQuery: equality conditions on a model class's fields, run over the store's rows.
package io.realm;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private Predicate<Object> condition = row -> true;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return add(fieldName, value, casing == Case.INSENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, value, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, value, false);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, realm.store.select(clazz, condition));
    }

    public E findFirst() {
        List<E> rows = realm.store.select(clazz, condition);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return realm.store.select(clazz, condition).size();
    }

    private RealmQuery<E> add(String fieldName, Object value, boolean ignoreCase) {
        Field field = RealmStore.field(clazz, fieldName);
        // The value's type is not checked against the field's: a mismatch matches no row, where
        // Realm throws IllegalArgumentException.
        condition = condition.and(row -> RealmStore.same(RealmStore.get(field, row), value, ignoreCase));
        return this;
    }
}
