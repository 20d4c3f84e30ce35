// Stand-in for Realm's DynamicRealm: the handle a RealmMigration receives; the stand-in's schemaless store never migrates.
package io.realm;

public abstract class DynamicRealm {
    public abstract RealmSchema getSchema();
}
