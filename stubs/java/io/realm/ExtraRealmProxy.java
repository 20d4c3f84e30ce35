// Stand-in for Realm's generated proxy of Extra: the calls the paymodels mediator makes, done through the store (RealmProxyHelper).
package io.realm;

import android.util.JsonReader;

import com.quatelin.paymodels.models.Extra;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExtraRealmProxy extends Extra implements RealmObjectProxy {

    private static final RealmProxyHelper<Extra> HELPER = new RealmProxyHelper<>(Extra.class);

    public static String getSimpleClassName() { return "Extra"; }
    /**
     * Returns an empty ColumnInfo, while Realm's proxy looks up each field's column in the schema.
     */
    public static ColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new ColumnInfo(); }
    public static List<String> getFieldNames() { return HELPER.getFieldNames(); }
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return new OsObjectSchemaInfo(); }
    public static Extra copyOrUpdate(Realm realm, Extra object, boolean update, Map<RealmModel, RealmObjectProxy> cache) { return realm.copyToRealm(object, update); }
    public static void insert(Realm realm, Extra object, Map<RealmModel, Long> cache) { realm.copyToRealm(object, false); }
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { HELPER.insert(realm, objects, false); }
    public static void insertOrUpdate(Realm realm, Extra object, Map<RealmModel, Long> cache) { realm.copyToRealm(object, true); }
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { HELPER.insert(realm, objects, true); }
    public static Extra createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) { return HELPER.fromJson(realm, json, update); }
    public static Extra createUsingJsonStream(Realm realm, JsonReader reader) throws IOException { return HELPER.fromJson(realm, reader); }
    /**
     * Depth, maxDepth and cache are unused here; Realm's proxy limits copying of links to maxDepth
     * and reuses copies already in cache.
     */
    public static Extra createDetachedCopy(Extra object, int depth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) { return RealmStore.detach(object); }
}
