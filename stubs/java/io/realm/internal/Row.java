// Stand-in for Realm's internal Row: the native row a proxy is bound to; the stand-in's rows are plain objects, so it has no members.
package io.realm.internal;

/**
 * Has no accessors, unlike Realm's Row, which reads and writes column values.
 */
public interface Row {
}
