// Stand-in for Realm's internal OsObjectSchemaInfo: the native schema of one model class; the stand-in's store is schemaless.
package io.realm.internal;

public class OsObjectSchemaInfo {
}
