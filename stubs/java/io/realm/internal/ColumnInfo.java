// Stand-in for Realm's internal ColumnInfo: a model's column lookup; the stand-in finds fields by reflection, so it has no members.
package io.realm.internal;

/**
 * Concrete and empty, unlike Realm's abstract ColumnInfo, which maps field names to columns.
 */
public class ColumnInfo {
}
