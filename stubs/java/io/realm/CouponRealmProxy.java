// Stand-in for Realm's generated proxy of Coupon: the calls the paymodels mediator makes, done through the store (RealmProxyHelper).
package io.realm;

import android.util.JsonReader;

import com.quatelin.paymodels.models.Coupon;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CouponRealmProxy extends Coupon implements RealmObjectProxy {

    private static final RealmProxyHelper<Coupon> HELPER = new RealmProxyHelper<>(Coupon.class);

    public static String getSimpleClassName() { return "Coupon"; }
    /**
     * Returns an empty ColumnInfo, while Realm's proxy looks up each field's column in the schema.
     */
    public static ColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new ColumnInfo(); }
    public static List<String> getFieldNames() { return HELPER.getFieldNames(); }
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return new OsObjectSchemaInfo(); }
    public static Coupon copyOrUpdate(Realm realm, Coupon object, boolean update, Map<RealmModel, RealmObjectProxy> cache) { return realm.copyToRealm(object, update); }
    public static void insert(Realm realm, Coupon object, Map<RealmModel, Long> cache) { realm.copyToRealm(object, false); }
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { HELPER.insert(realm, objects, false); }
    public static void insertOrUpdate(Realm realm, Coupon object, Map<RealmModel, Long> cache) { realm.copyToRealm(object, true); }
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { HELPER.insert(realm, objects, true); }
    public static Coupon createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) { return HELPER.fromJson(realm, json, update); }
    public static Coupon createUsingJsonStream(Realm realm, JsonReader reader) throws IOException { return HELPER.fromJson(realm, reader); }
    /**
     * Depth, maxDepth and cache are ignored here; Realm's proxy copies links only down to maxDepth
     * and reuses copies already in cache.
     */
    public static Coupon createDetachedCopy(Coupon object, int depth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) { return RealmStore.detach(object); }
}
