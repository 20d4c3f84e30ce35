// Stand-in for Realm's RealmObject: base of the model classes; it has no fields, so Gson sees only the model's own.
package io.realm;

/**
 * Has none of Realm's methods such as isValid or deleteFromRealm.
 */
public abstract class RealmObject implements RealmModel {
}
