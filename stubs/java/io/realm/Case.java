// Stand-in for Realm's Case: letter-case rule of a string condition in RealmQuery.
package io.realm;

/**
 * No getValue here, unlike Realm's Case.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
