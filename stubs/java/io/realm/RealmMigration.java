// Stand-in for Realm's RealmMigration: the migration hook a configuration may name (this store never needs one).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
