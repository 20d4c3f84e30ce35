// Stand-in for Realm's RealmResults: the rows a query found, as a list taken when the query ran.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {

    private final transient Realm realm;

    RealmResults(Realm realm, List<E> rows) {
        super(rows);
        this.realm = realm;
    }

    public boolean isValid() {
        return !realm.closed;
    }

    /**
     * Returns nothing, where Realm's returns whether any row was deleted.
     */
    public void deleteAllFromRealm() {
        realm.checkInTransaction();
        realm.store.remove(this);
        clear();
    }
}
