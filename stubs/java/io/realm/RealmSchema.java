// Stand-in for Realm's RealmSchema: the schema a DynamicRealm exposes to a migration.
package io.realm;

/**
 * Has none of Realm's methods such as get or create.
 */
public abstract class RealmSchema {
}
