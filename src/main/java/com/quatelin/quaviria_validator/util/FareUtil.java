/*
 * Downloads fare rules and stops from the REST service into Realm, and resolves fare rules from
 * stored stops. The downloads are asynchronous Retrofit calls stamped with the current time. Fare
 * rules replace the stored set in one transaction, while stops are upserted. The lookups map stop
 * names to zone ids, then return the first fare rule whose origin and destination ids both match,
 * or null.
 */
package com.quatelin.quaviria_validator.util;

import android.content.Context;

import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.data.model.FareData;
import com.quatelin.quaviria_validator.data.model.FareRule;
import com.quatelin.quaviria_validator.data.model.LastStop;
import com.quatelin.quaviria_validator.data.model.Stop;
import com.quatelin.debugger.RmDebugger;
import com.quatelin.logger.RmLogger;
import com.quatelin.utils.network.NetworkUtil;
import com.quatelin.utils.time.RmDateTimeUtils;

import io.realm.Realm;

import java.util.List;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FareUtil {

    /**
     * Makes the request only when a connection is reported; otherwise it logs and returns. It
     * passes the current time, formatted for the REST layer, together with "fare_rules".
     */
    public static void getFareData(DataManager dataManager, final Context context) {

        if (NetworkUtil.isNetworkConnected(context)) {
            dataManager.getRestService()
                .getAllFareData(RmDateTimeUtils.formatRestTime(new DateTime()), "fare_rules")
                .enqueue(new Callback<FareData>() {
                    @Override
                    public void onResponse(Call<FareData> call, final Response<FareData> response) {
                        // Retrofit delivers HTTP error statuses here, and these are dropped
                        // without logging; only transport or parse failures reach onFailure.
                        if (response.isSuccessful()) {

                            final List<FareRule> fareList = response.body().getFareRuleList();
                            // A null list leaves the stored rules untouched, while an empty list
                            // clears them all.
                            if (fareList != null) {
                                // The delete and the inserts commit together, so readers see
                                // either the old set or the new one, never a half-filled table.
                                dataManager.getDatabaseHelperRealm().getRealm().executeTransaction(realm -> {
                                    // The rules fetched replace those stored, so a fetch that
                                    // overlaps another adds no second copy.
                                    realm.delete(FareRule.class);
                                    for (FareRule fr : fareList) {
                                        // Every rule is added as a new row.
                                        FareRule f = realm.createObject(FareRule.class);
                                        // Only the fare id and the two zone ids are copied; any
                                        // other fields of the fetched rule are not stored.
                                        f.setFareId(fr.getFareId());
                                        f.setOriginId(fr.getOriginId());
                                        f.setDestinationId(fr.getDestinationId());
                                    }
                                });
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<FareData> call, Throwable t) {
                        RmDebugger.e(t.getMessage());
                    }
                });
        } else {
            RmDebugger.e("No internet. Cant grab gtfs data");
        }
    }

    /**
     * Uses the same connection check as the fare download. Each returned stop is upserted, so
     * stops absent from the response stay in the database.
     */
    public static void getStops(final DataManager dataManager, Context context) {
        if (NetworkUtil.isNetworkConnected(context)) {
            dataManager.getRestService()
                .getAllStops(RmDateTimeUtils.formatRestTime(new DateTime()))
                .enqueue(new Callback<List<Stop>>() {
                    @Override
                    public void onResponse(Call<List<Stop>> call, Response<List<Stop>> response) {
                        if (response.isSuccessful()) {

                            final List<Stop> stopsList = response.body();
                            // Runs as an asynchronous transaction, so the stops are written after
                            // this callback has returned.
                            dataManager.getDatabaseHelperRealm().getRealm().executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    for (Stop stop : stopsList) {
                                        realm.copyToRealmOrUpdate(stop);
                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onFailure(Call<List<Stop>> call, Throwable t) {
                        RmDebugger.e(t.getMessage());
                    }
                });

        } else {
            RmDebugger.e("No internet. Cant grab gtfs data");
        }

    }

    public static void getLastStopsByRoute(DataManager dataManager, Context context) {
        dataManager.getRestService()
                .getLastStopsByRoute(RmDateTimeUtils.formatRestTime(new DateTime()))
                .enqueue(new Callback<List<LastStop>>() {
                    @Override
                    public void onResponse(Call<List<LastStop>> call, Response<List<LastStop>> response) {
                        if (response.isSuccessful()) {
                            List<LastStop> lastStops = response.body();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LastStop>> call, Throwable t) {

                    }
                });
    }

    /**
     * The zone comes from the first stop whose name matches exactly. The result is the first rule
     * from that zone to destinationZone, or null if none matches.
     */
    public static FareRule getFareRuleIdByStopAndZone(DataManager dataManager, String stopName, String destinationZone) {

        String zoneId = "";
        Stop stop = dataManager.getDatabaseHelperRealm().getRealm()
                .where(Stop.class).equalTo("stopName", stopName).findFirst();
        if (stop != null) {
            zoneId = stop.getZoneId();
        }

        return dataManager.getDatabaseHelperRealm().getRealm()
                .where(FareRule.class).equalTo("originId", zoneId)
                .equalTo("destinationId", destinationZone).findFirst();

    }

    /**
     * The zones are taken only when both stop names resolve; if either stop is missing, neither
     * zone is used.
     */
    public static FareRule getFareRuleIdByStopAndStop(DataManager dataManager, String originStop, String destinationStop) {

        String originZoneId = "";
        String destinationZoneId = "";

        Stop origin = dataManager.getDatabaseHelperRealm().getRealm()
                .where(Stop.class).equalTo("stopName", originStop).findFirst();
        Stop destination = dataManager.getDatabaseHelperRealm().getRealm()
                .where(Stop.class).equalTo("stopName", destinationStop).findFirst();

        if (origin != null && destination != null) {
            originZoneId = origin.getZoneId();
            destinationZoneId = destination.getZoneId();
            // Logs the resolved zone pair to help trace fare lookups.
            RmLogger.getInstance(QuaviriaApp.getAppContext()).info("Origin Zone: " + originZoneId + "\nDest Zone: " + destinationZoneId);
        }

        return dataManager.getDatabaseHelperRealm().getRealm()
                .where(FareRule.class).equalTo("originId", originZoneId)
                .equalTo("destinationId", destinationZoneId).findFirst();

    }


}
