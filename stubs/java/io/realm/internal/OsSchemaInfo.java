// Stand-in for Realm's internal OsSchemaInfo: the native schema of a whole file; the stand-in's store is schemaless.
package io.realm.internal;

public class OsSchemaInfo {
}
