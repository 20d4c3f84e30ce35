// Stand-in for Realm's generated proxy of FareTicker: the calls the paymodels mediator makes, done through the store (RealmProxyHelper).
package io.realm;

import android.util.JsonReader;

import com.quatelin.paymodels.models.fixedroute.FareTicker;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FareTickerRealmProxy extends FareTicker implements RealmObjectProxy {

    private static final RealmProxyHelper<FareTicker> HELPER = new RealmProxyHelper<>(FareTicker.class);

    public static String getSimpleClassName() { return "FareTicker"; }
    /**
     * Returns an empty ColumnInfo; Realm's generated proxy fills it with the column of each
     * FareTicker field taken from the schema.
     */
    public static ColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new ColumnInfo(); }
    public static List<String> getFieldNames() { return HELPER.getFieldNames(); }
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return new OsObjectSchemaInfo(); }
    public static FareTicker copyOrUpdate(Realm realm, FareTicker object, boolean update, Map<RealmModel, RealmObjectProxy> cache) { return realm.copyToRealm(object, update); }
    public static void insert(Realm realm, FareTicker object, Map<RealmModel, Long> cache) { realm.copyToRealm(object, false); }
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { HELPER.insert(realm, objects, false); }
    public static void insertOrUpdate(Realm realm, FareTicker object, Map<RealmModel, Long> cache) { realm.copyToRealm(object, true); }
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { HELPER.insert(realm, objects, true); }
    public static FareTicker createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) { return HELPER.fromJson(realm, json, update); }
    public static FareTicker createUsingJsonStream(Realm realm, JsonReader reader) throws IOException { return HELPER.fromJson(realm, reader); }
    /**
     * Depth, maxDepth and cache go unused; Realm's proxy stops copying linked objects past
     * maxDepth and reuses copies held in cache.
     */
    public static FareTicker createDetachedCopy(FareTicker object, int depth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) { return RealmStore.detach(object); }
}
