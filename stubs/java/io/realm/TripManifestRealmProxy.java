// Stand-in for Realm's generated proxy of TripManifest: the calls the paymodels mediator makes, done through the store (RealmProxyHelper).
package io.realm;

import android.util.JsonReader;

import com.quatelin.paymodels.models.TripManifest;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TripManifestRealmProxy extends TripManifest implements RealmObjectProxy {

    private static final RealmProxyHelper<TripManifest> HELPER = new RealmProxyHelper<>(TripManifest.class);

    public static String getSimpleClassName() { return "TripManifest"; }
    /**
     * Returns an empty ColumnInfo whatever the schema holds; Realm's generated proxy builds one
     * that maps each TripManifest field to its column.
     */
    public static ColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new ColumnInfo(); }
    public static List<String> getFieldNames() { return HELPER.getFieldNames(); }
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return new OsObjectSchemaInfo(); }
    public static TripManifest copyOrUpdate(Realm realm, TripManifest object, boolean update, Map<RealmModel, RealmObjectProxy> cache) { return realm.copyToRealm(object, update); }
    public static void insert(Realm realm, TripManifest object, Map<RealmModel, Long> cache) { realm.copyToRealm(object, false); }
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { HELPER.insert(realm, objects, false); }
    public static void insertOrUpdate(Realm realm, TripManifest object, Map<RealmModel, Long> cache) { realm.copyToRealm(object, true); }
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { HELPER.insert(realm, objects, true); }
    public static TripManifest createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) { return HELPER.fromJson(realm, json, update); }
    public static TripManifest createUsingJsonStream(Realm realm, JsonReader reader) throws IOException { return HELPER.fromJson(realm, reader); }
    /**
     * Ignores depth, maxDepth and the cache; Realm's generated proxy returns null once depth
     * passes maxDepth and reuses a cached copy for an object reached twice.
     */
    public static TripManifest createDetachedCopy(TripManifest object, int depth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) { return RealmStore.detach(object); }
}
