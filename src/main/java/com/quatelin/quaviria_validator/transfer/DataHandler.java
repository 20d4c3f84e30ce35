/*
 * Applies one message from the tablet by switching on its request code: it stores route details
 * and acknowledges them, updates the location and the current fare zone, or starts a smartcard
 * sync. Route and location values go into shared preferences. processLocationDTO reads back the
 * last stop name saved by an earlier route request, so the zone check only succeeds after a route
 * has arrived. The current zone and the zone-check flag are written only when both stops exist in
 * Realm and a fare rule links them.
 */
package com.quatelin.quaviria_validator.transfer;

import android.content.Context;

import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.quaviria_validator.R;
import com.quatelin.quaviria_validator.data.model.FareRule;
import com.quatelin.quaviria_validator.data.model.Stop;
import com.quatelin.quaviria_validator.util.FareUtil;
import com.quatelin.quaviria_validator.util.SmartcardUtil;
import com.quatelin.debugger.RmDebugger;
import com.quatelin.logger.RmLogger;
import com.quatelin.paymodels.models.fixedroute.LocationDTO;
import com.quatelin.paymodels.models.fixedroute.RouteDTO;
import com.quatelin.paymodels.models.fixedroute.transfer.DataTransferModel;
import com.quatelin.paymodels.models.fixedroute.transfer.IFixedRouteTransferable;

import io.realm.RealmResults;

public class DataHandler {

    private Context context;
    private IFixedRouteTransferable data;

    public DataHandler(Context context, IFixedRouteTransferable data) {
        this.context = context;
        this.data = data;
    }


    /**
     * Request codes other than the three cases are ignored without any log beyond the debug line.
     */
    public void process() {

        RmDebugger.i("the request code is: " + data.getRequestCode());
        switch (data.getRequestCode()) {
            case DataTransferModel.REQUEST_ROUTE: {
                RouteDTO route = RouteDTO.fromJSON(data.getTransferableData());
                RmLogger.getInstance(context).info("Route: " + route.toString());
                // The tablet address saved here comes from the route payload, not from the
                // connection it arrived on; the same values are used for the acknowledgement
                // below.
                QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_tablet_ip), route.getFromIp());
                QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceInt(context.getResources().getString(R.string.pref_key_tablet_port), route.getFromPort());
                QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_route_name), route.getRouteName());
                QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_last_stop_name), route.getLastStopName());

                // The acknowledgement is queued through DataTransferService, so process returns
                // before anything is sent.
                DataSender.sendRouteAck(context, route.getFromIp(), route.getFromPort());

                break;
            }
            case DataTransferModel.REQUEST_LOCATION: {
                // A location is handled by processLocationDTO, which is also public, so location
                // data from other sources can take the same path.
                processLocationDTO(LocationDTO.fromJSON(data.getTransferableData()));
                break;
            }
            case DataTransferModel.REQUEST_SYNC: {
                SmartcardUtil.getAllSyncData(context);
                break;
            }
        }


    }

    /**
     * Saves the tablet's reported stop and position, then tries to work out the current zone from
     * the current stop and the route's last stop.
     */
    public void processLocationDTO(LocationDTO location) {

        RmLogger.getInstance(context).info("Location: " + location.toString());
        // The stop name saved here is read back below as currentStopName, so this write has to
        // come before that read.
        QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_tablet_stopname), location.getStopName());
        QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_tablet_lat), location.getLatitude());
        QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_tablet_lon), location.getLongitude());
        QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_tablet_accuracy), location.getLocationAccuracy());

        /* Zone checking */
        // Get the name of last stop on this route
        String lastStopName = QuaviriaApp.getDataManager().getPreferencesHelper().getSharedPreferenceString(context.getResources().getString(R.string.pref_key_last_stop_name), "");

        // Get the name of the current stop
        String currentStopName = QuaviriaApp.getDataManager().getPreferencesHelper().getSharedPreferenceString(context.getResources().getString(R.string.pref_key_tablet_stopname), "");

        // check if last stop exists in db
        RealmResults<Stop> lastStops = QuaviriaApp.getDataManager().getDatabaseHelperRealm().getRealm().where(Stop.class)
                .equalTo("stopName", lastStopName).findAll();

        RmLogger.getInstance(context).info("Last stop: " + lastStopName + "\n" +
                "Current stop: " + currentStopName);
        RmLogger.getInstance(context).info("Last stop exist? " + lastStops);

        // When no route has been received, lastStopName falls back to "", no Stop is expected to
        // match it, and the zone check is skipped. The previously saved zone stays as it was.
        if (lastStops.size() > 0) {

            RealmResults<Stop> currentStops = QuaviriaApp.getDataManager().getDatabaseHelperRealm().getRealm().where(Stop.class)
                    .equalTo("stopName", currentStopName).findAll();

            // An empty current stop name is rejected before the fare lookup even if a Stop happens
            // to match it.
            if ((!currentStopName.isEmpty()) && (currentStops.size() > 0)) {


                // Looks up a FareRule through FareUtil for the pair of current stop and last stop,
                // in that order.
                FareRule currentZone = FareUtil.getFareRuleIdByStopAndStop(QuaviriaApp.getDataManager(), currentStopName, lastStopName);

                // When no rule is found, nothing is cleared: the old current zone and the
                // zone-check flag keep their earlier values.
                if (currentZone != null) {
                    RmLogger.getInstance(context).info("Zone exists: " + currentZone.getFareId());
                    QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceString(
                            context.getResources().getString(R.string.pref_key_current_zone),
                            currentZone.getFareId());
                    QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceBoolean(
                            context.getResources().getString(R.string.pref_key_zone_check),
                            true);

                    RmDebugger.i("CURRENT ZONE: " + currentZone.getFareId());

                }
            }

        }


    }

}
