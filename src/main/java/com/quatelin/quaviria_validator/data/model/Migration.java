package com.quatelin.quaviria_validator.data.model;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * @description Realm migration; no schema changes are applied.
 */
public class Migration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Only fetches the schema; no class or field changes between versions.
        realm.getSchema();
    }
}
