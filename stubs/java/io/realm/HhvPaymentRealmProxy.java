// Stand-in for Realm's generated proxy of HhvPayment: the calls the paymodels mediator makes, done through the store (RealmProxyHelper).
package io.realm;

import android.util.JsonReader;

import com.quatelin.paymodels.models.hhv.HhvPayment;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HhvPaymentRealmProxy extends HhvPayment implements RealmObjectProxy {

    private static final RealmProxyHelper<HhvPayment> HELPER = new RealmProxyHelper<>(HhvPayment.class);

    public static String getSimpleClassName() { return "HhvPayment"; }
    /**
     * An empty ColumnInfo here, while Realm's proxy looks up the column of every HhvPayment field
     * in the schema.
     */
    public static ColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new ColumnInfo(); }
    public static List<String> getFieldNames() { return HELPER.getFieldNames(); }
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return new OsObjectSchemaInfo(); }
    public static HhvPayment copyOrUpdate(Realm realm, HhvPayment object, boolean update, Map<RealmModel, RealmObjectProxy> cache) { return realm.copyToRealm(object, update); }
    public static void insert(Realm realm, HhvPayment object, Map<RealmModel, Long> cache) { realm.copyToRealm(object, false); }
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { HELPER.insert(realm, objects, false); }
    public static void insertOrUpdate(Realm realm, HhvPayment object, Map<RealmModel, Long> cache) { realm.copyToRealm(object, true); }
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { HELPER.insert(realm, objects, true); }
    public static HhvPayment createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) { return HELPER.fromJson(realm, json, update); }
    public static HhvPayment createUsingJsonStream(Realm realm, JsonReader reader) throws IOException { return HELPER.fromJson(realm, reader); }
    /**
     * Depth, maxDepth and cache are ignored; Realm's proxy copies linked objects only down to
     * maxDepth and reuses entries already in cache.
     */
    public static HhvPayment createDetachedCopy(HhvPayment object, int depth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) { return RealmStore.detach(object); }
}
