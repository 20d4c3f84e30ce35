/*
 * Routes each per-model persistence operation for a fixed set of 23 Realm model classes to the
 * matching static method of that model's proxy class. Each dispatch method first works out the
 * model class, either from an explicit Class argument or from the object itself. It then walks an
 * if/else chain in the same order as MODEL_CLASSES and throws the exception from
 * getMissingProxyClassException when no branch matches. Objects that are already proxies are
 * mapped back to their superclass, so managed and unmanaged instances of one model reach the same
 * branch. The collection insert methods route once, on the first element, then hand the rest of
 * the iterator to that same proxy with one cache map shared by the whole batch.
 */
package io.realm;

import android.util.JsonReader;

import com.quatelin.paymodels.models.Coupon;
import com.quatelin.paymodels.models.Customer;
import com.quatelin.paymodels.models.Driver;
import com.quatelin.paymodels.models.Extra;
import com.quatelin.paymodels.models.ExtraSelection;
import com.quatelin.paymodels.models.LogMessage;
import com.quatelin.paymodels.models.Payment;
import com.quatelin.paymodels.models.Reason;
import com.quatelin.paymodels.models.RestCall;
import com.quatelin.paymodels.models.RestQuery;
import com.quatelin.paymodels.models.SmartCard;
import com.quatelin.paymodels.models.Transaction;
import com.quatelin.paymodels.models.TripManifest;
import com.quatelin.paymodels.models.fixedroute.FareTicker;
import com.quatelin.paymodels.models.fixedroute.LocationDTO;
import com.quatelin.paymodels.models.fixedroute.Price;
import com.quatelin.paymodels.models.fixedroute.RouteDTO;
import com.quatelin.paymodels.models.fixedroute.SmartcardTapDTO;
import com.quatelin.paymodels.models.hhv.HhvPayment;
import com.quatelin.paymodels.models.hhv.HhvPaymentResult;
import com.quatelin.paymodels.models.hhv.HhvTransaction;
import com.quatelin.paymodels.models.hhv.Rider;
import com.quatelin.paymodels.models.hhv.TripInfo;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every override below either returns fixed data or forwards to one per-model proxy. Adding a
 * model therefore means adding it to MODEL_CLASSES, to getExpectedObjectSchemaInfoMap and to every
 * if/else chain in step; a chain that misses it sends that class to the missing-proxy exception.
 */
@RealmModule
class PayModelsRealmModuleMediator extends RealmProxyMediator {

    /**
     * Fixed registry of the 23 model classes this mediator handles. getModelClasses hands out this
     * same instance on every call, and the unmodifiable wrapper makes any add or remove by a
     * caller throw UnsupportedOperationException.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The capacity of 23 matches the entry count. With HashSet's default 0.75 load factor the
        // table rounds up to 32 buckets and resizes only beyond 24 entries, so the 23 adds below
        // never trigger a rehash.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(23);
        // Order does not matter to the set itself. The dispatch chains below test the classes in
        // this same order, so HhvTransaction matches on the first equality test and TripManifest
        // only on the twenty-third.
        modelClasses.add(HhvTransaction.class);
        modelClasses.add(RestCall.class);
        modelClasses.add(Price.class);
        modelClasses.add(LogMessage.class);
        modelClasses.add(SmartcardTapDTO.class);
        modelClasses.add(Transaction.class);
        modelClasses.add(Rider.class);
        modelClasses.add(Reason.class);
        modelClasses.add(HhvPayment.class);
        modelClasses.add(LocationDTO.class);
        modelClasses.add(RestQuery.class);
        modelClasses.add(ExtraSelection.class);
        modelClasses.add(TripInfo.class);
        modelClasses.add(Driver.class);
        modelClasses.add(Payment.class);
        modelClasses.add(FareTicker.class);
        modelClasses.add(HhvPaymentResult.class);
        modelClasses.add(Customer.class);
        modelClasses.add(Coupon.class);
        modelClasses.add(Extra.class);
        modelClasses.add(RouteDTO.class);
        modelClasses.add(SmartCard.class);
        modelClasses.add(TripManifest.class);
        // Wrapping happens only after all adds have finished. The mutable local set is never
        // stored anywhere else, so the unmodifiable view is the only reference that leaves the
        // static initializer.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a fresh map on every call, with one entry per class, each value taken from that
     * model's proxy. A class added to MODEL_CLASSES but not here would simply have no entry in the
     * returned map, so the two lists must stay in step.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Same sizing as MODEL_CLASSES: 23 entries stay under the 24-entry threshold of a
        // 32-bucket table, so the puts below never resize it.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(23);
        infoMap.put(HhvTransaction.class, HhvTransactionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RestCall.class, RestCallRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Price.class, PriceRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(LogMessage.class, LogMessageRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SmartcardTapDTO.class, SmartcardTapDTORealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Transaction.class, TransactionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Rider.class, RiderRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Reason.class, ReasonRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(HhvPayment.class, HhvPaymentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(LocationDTO.class, LocationDTORealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RestQuery.class, RestQueryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ExtraSelection.class, ExtraSelectionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(TripInfo.class, TripInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Driver.class, DriverRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Payment.class, PaymentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(FareTicker.class, FareTickerRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(HhvPaymentResult.class, HhvPaymentResultRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Customer.class, CustomerRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Coupon.class, CouponRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Extra.class, ExtraRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RouteDTO.class, RouteDTORealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SmartCard.class, SmartCardRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(TripManifest.class, TripManifestRealmProxy.getExpectedObjectSchemaInfo());
        // The caller gets the mutable map directly. Because it is rebuilt on each call, any change
        // a caller makes to it never reaches later callers.
        return infoMap;
    }

    /**
     * Obtains the column info for one model from the given OsSchemaInfo by delegating to that
     * model's proxy. The class must be one of the 23 listed; any other class ends in the final
     * else and throws.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // checkClass runs before any branch, so whatever the base class checks on clazz is applied
        // before the equality tests start.
        checkClass(clazz);

        // Class does not override equals, so this is an identity test. A subclass of a model, such
        // as its proxy class, does not match here; callers must pass the model class itself.
        if (clazz.equals(HhvTransaction.class)) {
            return HhvTransactionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RestCall.class)) {
            return RestCallRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Price.class)) {
            return PriceRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(LogMessage.class)) {
            return LogMessageRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SmartcardTapDTO.class)) {
            return SmartcardTapDTORealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Transaction.class)) {
            return TransactionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Rider.class)) {
            return RiderRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Reason.class)) {
            return ReasonRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(HhvPayment.class)) {
            return HhvPaymentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(LocationDTO.class)) {
            return LocationDTORealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RestQuery.class)) {
            return RestQueryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ExtraSelection.class)) {
            return ExtraSelectionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TripInfo.class)) {
            return TripInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Driver.class)) {
            return DriverRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Payment.class)) {
            return PaymentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(FareTicker.class)) {
            return FareTickerRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(HhvPaymentResult.class)) {
            return HhvPaymentResultRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Customer.class)) {
            return CustomerRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Coupon.class)) {
            return CouponRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Extra.class)) {
            return ExtraRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RouteDTO.class)) {
            return RouteDTORealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SmartCard.class)) {
            return SmartCardRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TripManifest.class)) {
            return TripManifestRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // getMissingProxyClassException returns the exception rather than throwing it, which
            // is why the throw is written here. The same pattern ends every dispatch chain in this
            // class.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the field-name list that the model's proxy reports. It is routed by the same
     * checkClass-then-equals chain as createColumnInfo.
     */
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        // Same branch order as createColumnInfo. A listed class missing from this chain would fall
        // through to the exception, so every chain has to cover all 23 classes.
        if (clazz.equals(HhvTransaction.class)) {
            return HhvTransactionRealmProxy.getFieldNames();
        } else if (clazz.equals(RestCall.class)) {
            return RestCallRealmProxy.getFieldNames();
        } else if (clazz.equals(Price.class)) {
            return PriceRealmProxy.getFieldNames();
        } else if (clazz.equals(LogMessage.class)) {
            return LogMessageRealmProxy.getFieldNames();
        } else if (clazz.equals(SmartcardTapDTO.class)) {
            return SmartcardTapDTORealmProxy.getFieldNames();
        } else if (clazz.equals(Transaction.class)) {
            return TransactionRealmProxy.getFieldNames();
        } else if (clazz.equals(Rider.class)) {
            return RiderRealmProxy.getFieldNames();
        } else if (clazz.equals(Reason.class)) {
            return ReasonRealmProxy.getFieldNames();
        } else if (clazz.equals(HhvPayment.class)) {
            return HhvPaymentRealmProxy.getFieldNames();
        } else if (clazz.equals(LocationDTO.class)) {
            return LocationDTORealmProxy.getFieldNames();
        } else if (clazz.equals(RestQuery.class)) {
            return RestQueryRealmProxy.getFieldNames();
        } else if (clazz.equals(ExtraSelection.class)) {
            return ExtraSelectionRealmProxy.getFieldNames();
        } else if (clazz.equals(TripInfo.class)) {
            return TripInfoRealmProxy.getFieldNames();
        } else if (clazz.equals(Driver.class)) {
            return DriverRealmProxy.getFieldNames();
        } else if (clazz.equals(Payment.class)) {
            return PaymentRealmProxy.getFieldNames();
        } else if (clazz.equals(FareTicker.class)) {
            return FareTickerRealmProxy.getFieldNames();
        } else if (clazz.equals(HhvPaymentResult.class)) {
            return HhvPaymentResultRealmProxy.getFieldNames();
        } else if (clazz.equals(Customer.class)) {
            return CustomerRealmProxy.getFieldNames();
        } else if (clazz.equals(Coupon.class)) {
            return CouponRealmProxy.getFieldNames();
        } else if (clazz.equals(Extra.class)) {
            return ExtraRealmProxy.getFieldNames();
        } else if (clazz.equals(RouteDTO.class)) {
            return RouteDTORealmProxy.getFieldNames();
        } else if (clazz.equals(SmartCard.class)) {
            return SmartCardRealmProxy.getFieldNames();
        } else if (clazz.equals(TripManifest.class)) {
            return TripManifestRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Forwards to the proxy's getSimpleClassName and adds nothing of its own. Nothing is cached,
     * so each call walks the chain again; a TripManifest lookup costs 23 equality tests every
     * time.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        // Branch order matches MODEL_CLASSES, so the cost of a lookup grows with the model's
        // position in that list.
        if (clazz.equals(HhvTransaction.class)) {
            return HhvTransactionRealmProxy.getSimpleClassName();
        } else if (clazz.equals(RestCall.class)) {
            return RestCallRealmProxy.getSimpleClassName();
        } else if (clazz.equals(Price.class)) {
            return PriceRealmProxy.getSimpleClassName();
        } else if (clazz.equals(LogMessage.class)) {
            return LogMessageRealmProxy.getSimpleClassName();
        } else if (clazz.equals(SmartcardTapDTO.class)) {
            return SmartcardTapDTORealmProxy.getSimpleClassName();
        } else if (clazz.equals(Transaction.class)) {
            return TransactionRealmProxy.getSimpleClassName();
        } else if (clazz.equals(Rider.class)) {
            return RiderRealmProxy.getSimpleClassName();
        } else if (clazz.equals(Reason.class)) {
            return ReasonRealmProxy.getSimpleClassName();
        } else if (clazz.equals(HhvPayment.class)) {
            return HhvPaymentRealmProxy.getSimpleClassName();
        } else if (clazz.equals(LocationDTO.class)) {
            return LocationDTORealmProxy.getSimpleClassName();
        } else if (clazz.equals(RestQuery.class)) {
            return RestQueryRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ExtraSelection.class)) {
            return ExtraSelectionRealmProxy.getSimpleClassName();
        } else if (clazz.equals(TripInfo.class)) {
            return TripInfoRealmProxy.getSimpleClassName();
        } else if (clazz.equals(Driver.class)) {
            return DriverRealmProxy.getSimpleClassName();
        } else if (clazz.equals(Payment.class)) {
            return PaymentRealmProxy.getSimpleClassName();
        } else if (clazz.equals(FareTicker.class)) {
            return FareTickerRealmProxy.getSimpleClassName();
        } else if (clazz.equals(HhvPaymentResult.class)) {
            return HhvPaymentResultRealmProxy.getSimpleClassName();
        } else if (clazz.equals(Customer.class)) {
            return CustomerRealmProxy.getSimpleClassName();
        } else if (clazz.equals(Coupon.class)) {
            return CouponRealmProxy.getSimpleClassName();
        } else if (clazz.equals(Extra.class)) {
            return ExtraRealmProxy.getSimpleClassName();
        } else if (clazz.equals(RouteDTO.class)) {
            return RouteDTORealmProxy.getSimpleClassName();
        } else if (clazz.equals(SmartCard.class)) {
            return SmartCardRealmProxy.getSimpleClassName();
        } else if (clazz.equals(TripManifest.class)) {
            return TripManifestRealmProxy.getSimpleClassName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a proxy instance of clazz bound to a row. The proxies are built with no-argument
     * constructors. The realm, row, column info, default-value flag and excluded-field list are
     * therefore placed in the object context before any proxy is constructed, and that context is
     * the only place this method puts them.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz,
                                                Object baseRealm,
                                                Row row,
                                                ColumnInfo columnInfo,
                                                boolean acceptDefaultValue,
                                                List<String> excludeFields) {
        // The context is fetched once and kept in a local, so the clear in the finally block acts
        // on the very instance that set filled.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm arrives as Object and is cast to BaseRealm inside the try. A value of the
            // wrong type fails with ClassCastException, and the finally block still runs its
            // clear.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // The class check comes after the context has been filled. If the check fails, the
            // finally block still clears the context, so nothing set for this call is left behind.
            checkClass(clazz);

            // Each matching branch constructs a new proxy per call; no instances are pooled or
            // reused here.
            if (clazz.equals(HhvTransaction.class)) {
                // clazz.cast checks at run time that the new proxy is an instance of the requested
                // model class, then returns it typed as E without copying.
                return clazz.cast(new HhvTransactionRealmProxy());
            } else if (clazz.equals(RestCall.class)) {
                return clazz.cast(new RestCallRealmProxy());
            } else if (clazz.equals(Price.class)) {
                return clazz.cast(new PriceRealmProxy());
            } else if (clazz.equals(LogMessage.class)) {
                return clazz.cast(new LogMessageRealmProxy());
            } else if (clazz.equals(SmartcardTapDTO.class)) {
                return clazz.cast(new SmartcardTapDTORealmProxy());
            } else if (clazz.equals(Transaction.class)) {
                return clazz.cast(new TransactionRealmProxy());
            } else if (clazz.equals(Rider.class)) {
                return clazz.cast(new RiderRealmProxy());
            } else if (clazz.equals(Reason.class)) {
                return clazz.cast(new ReasonRealmProxy());
            } else if (clazz.equals(HhvPayment.class)) {
                return clazz.cast(new HhvPaymentRealmProxy());
            } else if (clazz.equals(LocationDTO.class)) {
                return clazz.cast(new LocationDTORealmProxy());
            } else if (clazz.equals(RestQuery.class)) {
                return clazz.cast(new RestQueryRealmProxy());
            } else if (clazz.equals(ExtraSelection.class)) {
                return clazz.cast(new ExtraSelectionRealmProxy());
            } else if (clazz.equals(TripInfo.class)) {
                return clazz.cast(new TripInfoRealmProxy());
            } else if (clazz.equals(Driver.class)) {
                return clazz.cast(new DriverRealmProxy());
            } else if (clazz.equals(Payment.class)) {
                return clazz.cast(new PaymentRealmProxy());
            } else if (clazz.equals(FareTicker.class)) {
                return clazz.cast(new FareTickerRealmProxy());
            } else if (clazz.equals(HhvPaymentResult.class)) {
                return clazz.cast(new HhvPaymentResultRealmProxy());
            } else if (clazz.equals(Customer.class)) {
                return clazz.cast(new CustomerRealmProxy());
            } else if (clazz.equals(Coupon.class)) {
                return clazz.cast(new CouponRealmProxy());
            } else if (clazz.equals(Extra.class)) {
                return clazz.cast(new ExtraRealmProxy());
            } else if (clazz.equals(RouteDTO.class)) {
                return clazz.cast(new RouteDTORealmProxy());
            } else if (clazz.equals(SmartCard.class)) {
                return clazz.cast(new SmartCardRealmProxy());
            } else if (clazz.equals(TripManifest.class)) {
                return clazz.cast(new TripManifestRealmProxy());
            } else {
                // Reached for a class outside the 23. The finally block clears the context before
                // this exception leaves the method.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs on success, on the missing-proxy exception and on any failure from set, the
            // cast or construction. The next newInstance therefore never sees this call's row and
            // settings.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable registry itself, not a copy. Its iteration order follows
     * HashSet hashing, not the order of the adds in the static block.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Forwards obj, the update flag and the cache map unchanged to the model proxy's copyOrUpdate
     * and returns the proxy's result cast to E. No checkClass runs here; the class comes from the
     * object itself.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        // Worked case: a managed Coupon is a proxy whose superclass is Coupon, so clazz becomes
        // Coupon. An unmanaged Coupon is not a proxy, so getClass() already gives Coupon. Both
        // reach this chain's Coupon branch. A null obj throws NullPointerException at
        // obj.getClass(), since instanceof yields false for null.
        if (clazz.equals(HhvTransaction.class)) {
            // The explicit (HhvTransaction) cast narrows obj to the proxy method's parameter type,
            // and clazz.cast re-types the returned object as E. The caller receives whatever
            // object the proxy returns.
            return clazz.cast(HhvTransactionRealmProxy.copyOrUpdate(realm, (HhvTransaction) obj, update, cache));
        } else if (clazz.equals(RestCall.class)) {
            return clazz.cast(RestCallRealmProxy.copyOrUpdate(realm, (RestCall) obj, update, cache));
        } else if (clazz.equals(Price.class)) {
            return clazz.cast(PriceRealmProxy.copyOrUpdate(realm, (Price) obj, update, cache));
        } else if (clazz.equals(LogMessage.class)) {
            return clazz.cast(LogMessageRealmProxy.copyOrUpdate(realm, (LogMessage) obj, update, cache));
        } else if (clazz.equals(SmartcardTapDTO.class)) {
            return clazz.cast(SmartcardTapDTORealmProxy.copyOrUpdate(realm, (SmartcardTapDTO) obj, update, cache));
        } else if (clazz.equals(Transaction.class)) {
            return clazz.cast(TransactionRealmProxy.copyOrUpdate(realm, (Transaction) obj, update, cache));
        } else if (clazz.equals(Rider.class)) {
            return clazz.cast(RiderRealmProxy.copyOrUpdate(realm, (Rider) obj, update, cache));
        } else if (clazz.equals(Reason.class)) {
            return clazz.cast(ReasonRealmProxy.copyOrUpdate(realm, (Reason) obj, update, cache));
        } else if (clazz.equals(HhvPayment.class)) {
            return clazz.cast(HhvPaymentRealmProxy.copyOrUpdate(realm, (HhvPayment) obj, update, cache));
        } else if (clazz.equals(LocationDTO.class)) {
            return clazz.cast(LocationDTORealmProxy.copyOrUpdate(realm, (LocationDTO) obj, update, cache));
        } else if (clazz.equals(RestQuery.class)) {
            return clazz.cast(RestQueryRealmProxy.copyOrUpdate(realm, (RestQuery) obj, update, cache));
        } else if (clazz.equals(ExtraSelection.class)) {
            return clazz.cast(ExtraSelectionRealmProxy.copyOrUpdate(realm, (ExtraSelection) obj, update, cache));
        } else if (clazz.equals(TripInfo.class)) {
            return clazz.cast(TripInfoRealmProxy.copyOrUpdate(realm, (TripInfo) obj, update, cache));
        } else if (clazz.equals(Driver.class)) {
            return clazz.cast(DriverRealmProxy.copyOrUpdate(realm, (Driver) obj, update, cache));
        } else if (clazz.equals(Payment.class)) {
            return clazz.cast(PaymentRealmProxy.copyOrUpdate(realm, (Payment) obj, update, cache));
        } else if (clazz.equals(FareTicker.class)) {
            return clazz.cast(FareTickerRealmProxy.copyOrUpdate(realm, (FareTicker) obj, update, cache));
        } else if (clazz.equals(HhvPaymentResult.class)) {
            return clazz.cast(HhvPaymentResultRealmProxy.copyOrUpdate(realm, (HhvPaymentResult) obj, update, cache));
        } else if (clazz.equals(Customer.class)) {
            return clazz.cast(CustomerRealmProxy.copyOrUpdate(realm, (Customer) obj, update, cache));
        } else if (clazz.equals(Coupon.class)) {
            return clazz.cast(CouponRealmProxy.copyOrUpdate(realm, (Coupon) obj, update, cache));
        } else if (clazz.equals(Extra.class)) {
            return clazz.cast(ExtraRealmProxy.copyOrUpdate(realm, (Extra) obj, update, cache));
        } else if (clazz.equals(RouteDTO.class)) {
            return clazz.cast(RouteDTORealmProxy.copyOrUpdate(realm, (RouteDTO) obj, update, cache));
        } else if (clazz.equals(SmartCard.class)) {
            return clazz.cast(SmartCardRealmProxy.copyOrUpdate(realm, (SmartCard) obj, update, cache));
        } else if (clazz.equals(TripManifest.class)) {
            return clazz.cast(TripManifestRealmProxy.copyOrUpdate(realm, (TripManifest) obj, update, cache));
        } else {
            // Any class outside the 23 ends here. For example, a plain subclass of Driver that is
            // not a proxy keeps its own class and matches no branch.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object through the model proxy's insert and returns nothing. The caller's cache
     * map is passed through unchanged, so inserts that share one map also share the entries the
     * proxies put in it.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel,Long> cache) {
        // This cast is correct because object is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

        // As in copyOrUpdate, a proxy and an unmanaged instance of the same model resolve to the
        // same branch. A null object throws NullPointerException before any branch is tested.
        if (clazz.equals(HhvTransaction.class)) {
            HhvTransactionRealmProxy.insert(realm, (HhvTransaction) object, cache);
        } else if (clazz.equals(RestCall.class)) {
            RestCallRealmProxy.insert(realm, (RestCall) object, cache);
        } else if (clazz.equals(Price.class)) {
            PriceRealmProxy.insert(realm, (Price) object, cache);
        } else if (clazz.equals(LogMessage.class)) {
            LogMessageRealmProxy.insert(realm, (LogMessage) object, cache);
        } else if (clazz.equals(SmartcardTapDTO.class)) {
            SmartcardTapDTORealmProxy.insert(realm, (SmartcardTapDTO) object, cache);
        } else if (clazz.equals(Transaction.class)) {
            TransactionRealmProxy.insert(realm, (Transaction) object, cache);
        } else if (clazz.equals(Rider.class)) {
            RiderRealmProxy.insert(realm, (Rider) object, cache);
        } else if (clazz.equals(Reason.class)) {
            ReasonRealmProxy.insert(realm, (Reason) object, cache);
        } else if (clazz.equals(HhvPayment.class)) {
            HhvPaymentRealmProxy.insert(realm, (HhvPayment) object, cache);
        } else if (clazz.equals(LocationDTO.class)) {
            LocationDTORealmProxy.insert(realm, (LocationDTO) object, cache);
        } else if (clazz.equals(RestQuery.class)) {
            RestQueryRealmProxy.insert(realm, (RestQuery) object, cache);
        } else if (clazz.equals(ExtraSelection.class)) {
            ExtraSelectionRealmProxy.insert(realm, (ExtraSelection) object, cache);
        } else if (clazz.equals(TripInfo.class)) {
            TripInfoRealmProxy.insert(realm, (TripInfo) object, cache);
        } else if (clazz.equals(Driver.class)) {
            DriverRealmProxy.insert(realm, (Driver) object, cache);
        } else if (clazz.equals(Payment.class)) {
            PaymentRealmProxy.insert(realm, (Payment) object, cache);
        } else if (clazz.equals(FareTicker.class)) {
            FareTickerRealmProxy.insert(realm, (FareTicker) object, cache);
        } else if (clazz.equals(HhvPaymentResult.class)) {
            HhvPaymentResultRealmProxy.insert(realm, (HhvPaymentResult) object, cache);
        } else if (clazz.equals(Customer.class)) {
            CustomerRealmProxy.insert(realm, (Customer) object, cache);
        } else if (clazz.equals(Coupon.class)) {
            CouponRealmProxy.insert(realm, (Coupon) object, cache);
        } else if (clazz.equals(Extra.class)) {
            ExtraRealmProxy.insert(realm, (Extra) object, cache);
        } else if (clazz.equals(RouteDTO.class)) {
            RouteDTORealmProxy.insert(realm, (RouteDTO) object, cache);
        } else if (clazz.equals(SmartCard.class)) {
            SmartCardRealmProxy.insert(realm, (SmartCard) object, cache);
        } else if (clazz.equals(TripManifest.class)) {
            TripManifestRealmProxy.insert(realm, (TripManifest) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a batch by routing on the first element only. That element goes through its proxy's
     * single-object insert, then the rest of the iterator, already advanced past it, goes to the
     * same proxy's iterator-based insert. Every element is therefore expected to belong to the
     * first element's model class.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // One iterator serves both proxy calls below, so the second call continues exactly where
        // the first next() left it.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The cache is sized from objects.size() and exists only for this call. Entries recorded
        // for the first element are visible while the later ones are inserted, but nothing carries
        // over between batches.
        Map<RealmModel,Long> cache = new HashMap<RealmModel,Long>(objects.size());
        // An empty collection skips everything: no class is resolved, no proxy is called and no
        // exception is thrown.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();
            // Worked case: for [a, b, c], all of type Coupon, a is inserted by the single-object
            // insert of the Coupon branch, which leaves the iterator positioned before b.
            if (clazz.equals(HhvTransaction.class)) {
                HhvTransactionRealmProxy.insert(realm, (HhvTransaction) object, cache);
            } else if (clazz.equals(RestCall.class)) {
                RestCallRealmProxy.insert(realm, (RestCall) object, cache);
            } else if (clazz.equals(Price.class)) {
                PriceRealmProxy.insert(realm, (Price) object, cache);
            } else if (clazz.equals(LogMessage.class)) {
                LogMessageRealmProxy.insert(realm, (LogMessage) object, cache);
            } else if (clazz.equals(SmartcardTapDTO.class)) {
                SmartcardTapDTORealmProxy.insert(realm, (SmartcardTapDTO) object, cache);
            } else if (clazz.equals(Transaction.class)) {
                TransactionRealmProxy.insert(realm, (Transaction) object, cache);
            } else if (clazz.equals(Rider.class)) {
                RiderRealmProxy.insert(realm, (Rider) object, cache);
            } else if (clazz.equals(Reason.class)) {
                ReasonRealmProxy.insert(realm, (Reason) object, cache);
            } else if (clazz.equals(HhvPayment.class)) {
                HhvPaymentRealmProxy.insert(realm, (HhvPayment) object, cache);
            } else if (clazz.equals(LocationDTO.class)) {
                LocationDTORealmProxy.insert(realm, (LocationDTO) object, cache);
            } else if (clazz.equals(RestQuery.class)) {
                RestQueryRealmProxy.insert(realm, (RestQuery) object, cache);
            } else if (clazz.equals(ExtraSelection.class)) {
                ExtraSelectionRealmProxy.insert(realm, (ExtraSelection) object, cache);
            } else if (clazz.equals(TripInfo.class)) {
                TripInfoRealmProxy.insert(realm, (TripInfo) object, cache);
            } else if (clazz.equals(Driver.class)) {
                DriverRealmProxy.insert(realm, (Driver) object, cache);
            } else if (clazz.equals(Payment.class)) {
                PaymentRealmProxy.insert(realm, (Payment) object, cache);
            } else if (clazz.equals(FareTicker.class)) {
                FareTickerRealmProxy.insert(realm, (FareTicker) object, cache);
            } else if (clazz.equals(HhvPaymentResult.class)) {
                HhvPaymentResultRealmProxy.insert(realm, (HhvPaymentResult) object, cache);
            } else if (clazz.equals(Customer.class)) {
                CustomerRealmProxy.insert(realm, (Customer) object, cache);
            } else if (clazz.equals(Coupon.class)) {
                CouponRealmProxy.insert(realm, (Coupon) object, cache);
            } else if (clazz.equals(Extra.class)) {
                ExtraRealmProxy.insert(realm, (Extra) object, cache);
            } else if (clazz.equals(RouteDTO.class)) {
                RouteDTORealmProxy.insert(realm, (RouteDTO) object, cache);
            } else if (clazz.equals(SmartCard.class)) {
                SmartCardRealmProxy.insert(realm, (SmartCard) object, cache);
            } else if (clazz.equals(TripManifest.class)) {
                TripManifestRealmProxy.insert(realm, (TripManifest) object, cache);
            } else {
                // If the first element's class is not listed, this throws before any element has
                // been written by this method.
                throw getMissingProxyClassException(clazz);
            }
            // Separates the one-element case, where the work is already done, from longer batches.
            // With [a, b, c] this is true, and the iterator yielding b and c goes to the proxy in
            // one call.
            if (iterator.hasNext()) {
                // clazz is not recomputed here, so the remaining elements are routed by the first
                // element's class alone.
                if (clazz.equals(HhvTransaction.class)) {
                    HhvTransactionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RestCall.class)) {
                    RestCallRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Price.class)) {
                    PriceRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(LogMessage.class)) {
                    LogMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SmartcardTapDTO.class)) {
                    SmartcardTapDTORealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Transaction.class)) {
                    TransactionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Rider.class)) {
                    RiderRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Reason.class)) {
                    ReasonRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(HhvPayment.class)) {
                    HhvPaymentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(LocationDTO.class)) {
                    LocationDTORealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RestQuery.class)) {
                    RestQueryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ExtraSelection.class)) {
                    ExtraSelectionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TripInfo.class)) {
                    TripInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Driver.class)) {
                    DriverRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Payment.class)) {
                    PaymentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(FareTicker.class)) {
                    FareTickerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(HhvPaymentResult.class)) {
                    HhvPaymentResultRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Customer.class)) {
                    CustomerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Coupon.class)) {
                    CouponRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Extra.class)) {
                    ExtraRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RouteDTO.class)) {
                    RouteDTORealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SmartCard.class)) {
                    SmartCardRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TripManifest.class)) {
                    TripManifestRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as the single-object insert, but it forwards to each proxy's insertOrUpdate.
     * The cache map is handed through unchanged and nothing is returned.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel,Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (obj instanceof RealmObjectProxy) ? (Class<RealmModel>) obj.getClass().getSuperclass() : (Class<RealmModel>) obj.getClass();

        // A null obj throws NullPointerException at getClass() before this chain is reached; no
        // checkClass call precedes it.
        if (clazz.equals(HhvTransaction.class)) {
            HhvTransactionRealmProxy.insertOrUpdate(realm, (HhvTransaction) obj, cache);
        } else if (clazz.equals(RestCall.class)) {
            RestCallRealmProxy.insertOrUpdate(realm, (RestCall) obj, cache);
        } else if (clazz.equals(Price.class)) {
            PriceRealmProxy.insertOrUpdate(realm, (Price) obj, cache);
        } else if (clazz.equals(LogMessage.class)) {
            LogMessageRealmProxy.insertOrUpdate(realm, (LogMessage) obj, cache);
        } else if (clazz.equals(SmartcardTapDTO.class)) {
            SmartcardTapDTORealmProxy.insertOrUpdate(realm, (SmartcardTapDTO) obj, cache);
        } else if (clazz.equals(Transaction.class)) {
            TransactionRealmProxy.insertOrUpdate(realm, (Transaction) obj, cache);
        } else if (clazz.equals(Rider.class)) {
            RiderRealmProxy.insertOrUpdate(realm, (Rider) obj, cache);
        } else if (clazz.equals(Reason.class)) {
            ReasonRealmProxy.insertOrUpdate(realm, (Reason) obj, cache);
        } else if (clazz.equals(HhvPayment.class)) {
            HhvPaymentRealmProxy.insertOrUpdate(realm, (HhvPayment) obj, cache);
        } else if (clazz.equals(LocationDTO.class)) {
            LocationDTORealmProxy.insertOrUpdate(realm, (LocationDTO) obj, cache);
        } else if (clazz.equals(RestQuery.class)) {
            RestQueryRealmProxy.insertOrUpdate(realm, (RestQuery) obj, cache);
        } else if (clazz.equals(ExtraSelection.class)) {
            ExtraSelectionRealmProxy.insertOrUpdate(realm, (ExtraSelection) obj, cache);
        } else if (clazz.equals(TripInfo.class)) {
            TripInfoRealmProxy.insertOrUpdate(realm, (TripInfo) obj, cache);
        } else if (clazz.equals(Driver.class)) {
            DriverRealmProxy.insertOrUpdate(realm, (Driver) obj, cache);
        } else if (clazz.equals(Payment.class)) {
            PaymentRealmProxy.insertOrUpdate(realm, (Payment) obj, cache);
        } else if (clazz.equals(FareTicker.class)) {
            FareTickerRealmProxy.insertOrUpdate(realm, (FareTicker) obj, cache);
        } else if (clazz.equals(HhvPaymentResult.class)) {
            HhvPaymentResultRealmProxy.insertOrUpdate(realm, (HhvPaymentResult) obj, cache);
        } else if (clazz.equals(Customer.class)) {
            CustomerRealmProxy.insertOrUpdate(realm, (Customer) obj, cache);
        } else if (clazz.equals(Coupon.class)) {
            CouponRealmProxy.insertOrUpdate(realm, (Coupon) obj, cache);
        } else if (clazz.equals(Extra.class)) {
            ExtraRealmProxy.insertOrUpdate(realm, (Extra) obj, cache);
        } else if (clazz.equals(RouteDTO.class)) {
            RouteDTORealmProxy.insertOrUpdate(realm, (RouteDTO) obj, cache);
        } else if (clazz.equals(SmartCard.class)) {
            SmartCardRealmProxy.insertOrUpdate(realm, (SmartCard) obj, cache);
        } else if (clazz.equals(TripManifest.class)) {
            TripManifestRealmProxy.insertOrUpdate(realm, (TripManifest) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Batch form of insertOrUpdate, with the same first-element routing as the collection insert.
     * The first element goes to the single-object call and the remaining iterator goes to the same
     * proxy, with one cache shared across both calls.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // As in the collection insert, the cache is created per call and sized to the collection,
        // so it holds nothing from earlier batches.
        Map<RealmModel,Long> cache = new HashMap<RealmModel,Long>(objects.size());
        // An empty collection returns without resolving a class or calling any proxy.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();
            // Worked case: for a collection holding only one Extra, ExtraRealmProxy.insertOrUpdate
            // runs once here with the fresh cache. The hasNext check below is then false, so the
            // iterator-based call is never made.
            if (clazz.equals(HhvTransaction.class)) {
                HhvTransactionRealmProxy.insertOrUpdate(realm, (HhvTransaction) object, cache);
            } else if (clazz.equals(RestCall.class)) {
                RestCallRealmProxy.insertOrUpdate(realm, (RestCall) object, cache);
            } else if (clazz.equals(Price.class)) {
                PriceRealmProxy.insertOrUpdate(realm, (Price) object, cache);
            } else if (clazz.equals(LogMessage.class)) {
                LogMessageRealmProxy.insertOrUpdate(realm, (LogMessage) object, cache);
            } else if (clazz.equals(SmartcardTapDTO.class)) {
                SmartcardTapDTORealmProxy.insertOrUpdate(realm, (SmartcardTapDTO) object, cache);
            } else if (clazz.equals(Transaction.class)) {
                TransactionRealmProxy.insertOrUpdate(realm, (Transaction) object, cache);
            } else if (clazz.equals(Rider.class)) {
                RiderRealmProxy.insertOrUpdate(realm, (Rider) object, cache);
            } else if (clazz.equals(Reason.class)) {
                ReasonRealmProxy.insertOrUpdate(realm, (Reason) object, cache);
            } else if (clazz.equals(HhvPayment.class)) {
                HhvPaymentRealmProxy.insertOrUpdate(realm, (HhvPayment) object, cache);
            } else if (clazz.equals(LocationDTO.class)) {
                LocationDTORealmProxy.insertOrUpdate(realm, (LocationDTO) object, cache);
            } else if (clazz.equals(RestQuery.class)) {
                RestQueryRealmProxy.insertOrUpdate(realm, (RestQuery) object, cache);
            } else if (clazz.equals(ExtraSelection.class)) {
                ExtraSelectionRealmProxy.insertOrUpdate(realm, (ExtraSelection) object, cache);
            } else if (clazz.equals(TripInfo.class)) {
                TripInfoRealmProxy.insertOrUpdate(realm, (TripInfo) object, cache);
            } else if (clazz.equals(Driver.class)) {
                DriverRealmProxy.insertOrUpdate(realm, (Driver) object, cache);
            } else if (clazz.equals(Payment.class)) {
                PaymentRealmProxy.insertOrUpdate(realm, (Payment) object, cache);
            } else if (clazz.equals(FareTicker.class)) {
                FareTickerRealmProxy.insertOrUpdate(realm, (FareTicker) object, cache);
            } else if (clazz.equals(HhvPaymentResult.class)) {
                HhvPaymentResultRealmProxy.insertOrUpdate(realm, (HhvPaymentResult) object, cache);
            } else if (clazz.equals(Customer.class)) {
                CustomerRealmProxy.insertOrUpdate(realm, (Customer) object, cache);
            } else if (clazz.equals(Coupon.class)) {
                CouponRealmProxy.insertOrUpdate(realm, (Coupon) object, cache);
            } else if (clazz.equals(Extra.class)) {
                ExtraRealmProxy.insertOrUpdate(realm, (Extra) object, cache);
            } else if (clazz.equals(RouteDTO.class)) {
                RouteDTORealmProxy.insertOrUpdate(realm, (RouteDTO) object, cache);
            } else if (clazz.equals(SmartCard.class)) {
                SmartCardRealmProxy.insertOrUpdate(realm, (SmartCard) object, cache);
            } else if (clazz.equals(TripManifest.class)) {
                TripManifestRealmProxy.insertOrUpdate(realm, (TripManifest) object, cache);
            } else {
                // An unlisted first element throws here, before this method has written any
                // element.
                throw getMissingProxyClassException(clazz);
            }
            // Skipped for a one-element collection. Otherwise the iterator, already past the first
            // element, carries the rest to the proxy in a single call.
            if (iterator.hasNext()) {
                // The class resolved from the first element is reused unchanged, so later elements
                // are never inspected individually at this level.
                if (clazz.equals(HhvTransaction.class)) {
                    HhvTransactionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RestCall.class)) {
                    RestCallRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Price.class)) {
                    PriceRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(LogMessage.class)) {
                    LogMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SmartcardTapDTO.class)) {
                    SmartcardTapDTORealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Transaction.class)) {
                    TransactionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Rider.class)) {
                    RiderRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Reason.class)) {
                    ReasonRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(HhvPayment.class)) {
                    HhvPaymentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(LocationDTO.class)) {
                    LocationDTORealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RestQuery.class)) {
                    RestQueryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ExtraSelection.class)) {
                    ExtraSelectionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TripInfo.class)) {
                    TripInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Driver.class)) {
                    DriverRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Payment.class)) {
                    PaymentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(FareTicker.class)) {
                    FareTickerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(HhvPaymentResult.class)) {
                    HhvPaymentResultRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Customer.class)) {
                    CustomerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Coupon.class)) {
                    CouponRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Extra.class)) {
                    ExtraRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RouteDTO.class)) {
                    RouteDTORealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SmartCard.class)) {
                    SmartCardRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TripManifest.class)) {
                    TripManifestRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates an object of clazz from a JSONObject through the model proxy. json and
     * update go through unchanged, and any JSONException from the proxy propagates to the caller.
     * The class comes from the explicit argument, so unlike copyOrUpdate no proxy-to-superclass
     * mapping is done.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        // Routing uses Class.equals, so a proxy class passed instead of its model class would
        // match no branch here.
        if (clazz.equals(HhvTransaction.class)) {
            return clazz.cast(HhvTransactionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RestCall.class)) {
            return clazz.cast(RestCallRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Price.class)) {
            return clazz.cast(PriceRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(LogMessage.class)) {
            return clazz.cast(LogMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SmartcardTapDTO.class)) {
            return clazz.cast(SmartcardTapDTORealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Transaction.class)) {
            return clazz.cast(TransactionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Rider.class)) {
            return clazz.cast(RiderRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Reason.class)) {
            return clazz.cast(ReasonRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(HhvPayment.class)) {
            return clazz.cast(HhvPaymentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(LocationDTO.class)) {
            return clazz.cast(LocationDTORealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RestQuery.class)) {
            return clazz.cast(RestQueryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ExtraSelection.class)) {
            return clazz.cast(ExtraSelectionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TripInfo.class)) {
            return clazz.cast(TripInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Driver.class)) {
            return clazz.cast(DriverRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Payment.class)) {
            return clazz.cast(PaymentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(FareTicker.class)) {
            return clazz.cast(FareTickerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(HhvPaymentResult.class)) {
            return clazz.cast(HhvPaymentResultRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Customer.class)) {
            return clazz.cast(CustomerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Coupon.class)) {
            return clazz.cast(CouponRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Extra.class)) {
            return clazz.cast(ExtraRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RouteDTO.class)) {
            return clazz.cast(RouteDTORealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SmartCard.class)) {
            return clazz.cast(SmartCardRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TripManifest.class)) {
            return clazz.cast(TripManifestRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object of clazz from an android.util.JsonReader by delegating to the proxy. Unlike
     * the JSONObject variant it takes no update flag, and any IOException raised while reading
     * propagates to the caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // The reader is consumed only inside a proxy call, so a class that is rejected here or
        // matches no branch leaves the reader unread.
        checkClass(clazz);

        if (clazz.equals(HhvTransaction.class)) {
            return clazz.cast(HhvTransactionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RestCall.class)) {
            return clazz.cast(RestCallRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Price.class)) {
            return clazz.cast(PriceRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(LogMessage.class)) {
            return clazz.cast(LogMessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SmartcardTapDTO.class)) {
            return clazz.cast(SmartcardTapDTORealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Transaction.class)) {
            return clazz.cast(TransactionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Rider.class)) {
            return clazz.cast(RiderRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Reason.class)) {
            return clazz.cast(ReasonRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(HhvPayment.class)) {
            return clazz.cast(HhvPaymentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(LocationDTO.class)) {
            return clazz.cast(LocationDTORealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RestQuery.class)) {
            return clazz.cast(RestQueryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ExtraSelection.class)) {
            return clazz.cast(ExtraSelectionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TripInfo.class)) {
            return clazz.cast(TripInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Driver.class)) {
            return clazz.cast(DriverRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Payment.class)) {
            return clazz.cast(PaymentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(FareTicker.class)) {
            return clazz.cast(FareTickerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(HhvPaymentResult.class)) {
            return clazz.cast(HhvPaymentResultRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Customer.class)) {
            return clazz.cast(CustomerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Coupon.class)) {
            return clazz.cast(CouponRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Extra.class)) {
            return clazz.cast(ExtraRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RouteDTO.class)) {
            return clazz.cast(RouteDTORealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SmartCard.class)) {
            return clazz.cast(SmartCardRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TripManifest.class)) {
            return clazz.cast(TripManifestRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Produces a detached copy of a managed object through its proxy. The class is always taken
     * from getSuperclass(), with no proxy check, so realmObject must be a proxy instance; for a
     * managed Driver the superclass is Driver. Each proxy call receives maxDepth and the cache
     * unchanged.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because realmObject is a managed object
        // generated by RealmProxy, whose superclass is the model type
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // An unmanaged model passed here would be routed by its parent type instead of its own, so
        // it matches a branch only if that parent is itself a listed model; otherwise the final
        // else throws. A null realmObject throws NullPointerException at getClass().
        if (clazz.equals(HhvTransaction.class)) {
            // The literal 0 is the starting depth handed to the proxy, next to the caller's
            // maxDepth, which this method does not change.
            return clazz.cast(HhvTransactionRealmProxy.createDetachedCopy((HhvTransaction) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RestCall.class)) {
            return clazz.cast(RestCallRealmProxy.createDetachedCopy((RestCall) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Price.class)) {
            return clazz.cast(PriceRealmProxy.createDetachedCopy((Price) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(LogMessage.class)) {
            return clazz.cast(LogMessageRealmProxy.createDetachedCopy((LogMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SmartcardTapDTO.class)) {
            return clazz.cast(SmartcardTapDTORealmProxy.createDetachedCopy((SmartcardTapDTO) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Transaction.class)) {
            return clazz.cast(TransactionRealmProxy.createDetachedCopy((Transaction) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Rider.class)) {
            return clazz.cast(RiderRealmProxy.createDetachedCopy((Rider) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Reason.class)) {
            return clazz.cast(ReasonRealmProxy.createDetachedCopy((Reason) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(HhvPayment.class)) {
            return clazz.cast(HhvPaymentRealmProxy.createDetachedCopy((HhvPayment) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(LocationDTO.class)) {
            return clazz.cast(LocationDTORealmProxy.createDetachedCopy((LocationDTO) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RestQuery.class)) {
            return clazz.cast(RestQueryRealmProxy.createDetachedCopy((RestQuery) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ExtraSelection.class)) {
            return clazz.cast(ExtraSelectionRealmProxy.createDetachedCopy((ExtraSelection) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TripInfo.class)) {
            return clazz.cast(TripInfoRealmProxy.createDetachedCopy((TripInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Driver.class)) {
            return clazz.cast(DriverRealmProxy.createDetachedCopy((Driver) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Payment.class)) {
            return clazz.cast(PaymentRealmProxy.createDetachedCopy((Payment) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FareTicker.class)) {
            return clazz.cast(FareTickerRealmProxy.createDetachedCopy((FareTicker) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(HhvPaymentResult.class)) {
            return clazz.cast(HhvPaymentResultRealmProxy.createDetachedCopy((HhvPaymentResult) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Customer.class)) {
            return clazz.cast(CustomerRealmProxy.createDetachedCopy((Customer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Coupon.class)) {
            return clazz.cast(CouponRealmProxy.createDetachedCopy((Coupon) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Extra.class)) {
            return clazz.cast(ExtraRealmProxy.createDetachedCopy((Extra) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RouteDTO.class)) {
            return clazz.cast(RouteDTORealmProxy.createDetachedCopy((RouteDTO) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SmartCard.class)) {
            return clazz.cast(SmartCardRealmProxy.createDetachedCopy((SmartCard) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TripManifest.class)) {
            return clazz.cast(TripManifestRealmProxy.createDetachedCopy((TripManifest) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the constant true; nothing in this class computes the value, so it does not depend
     * on which models are registered.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
