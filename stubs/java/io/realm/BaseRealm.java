// Stand-in for Realm's BaseRealm: base of Realm; objectContext is the per-thread slot that the generated mediator sets and clears around a new proxy (this stand-in keeps nothing in it).
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.util.List;

public abstract class BaseRealm {

    static final ThreadLocal<RealmObjectContext> objectContext = ThreadLocal.withInitial(RealmObjectContext::new);

    static final class RealmObjectContext {
        /**
         * Stores nothing here, whereas Realm keeps these values for the proxy built next.
         */
        void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        }

        void clear() {
        }
    }
}
