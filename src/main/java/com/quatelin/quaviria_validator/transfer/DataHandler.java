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
import com.quatelin.paymodels.models.fixedroute.transfer.IFixedRouteTransferable;

import io.realm.RealmResults;

public class DataHandler {

    private Context context;
    private IFixedRouteTransferable data;

    public DataHandler(Context context, IFixedRouteTransferable data) {
        this.context = context;
        this.data = data;
    }


    public void process() {

        RmDebugger.i("the request code is: " + data.getRequestCode());
        switch (data.getRequestCode()) {
            case 3001: {
                RouteDTO r = RouteDTO.fromJSON(data.getTransferableData());
                RmLogger.getInstance(context).info("Route: " + r.toString());
                QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_tablet_ip), r.getFromIp());
                QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceInt(context.getResources().getString(R.string.pref_key_tablet_port), r.getFromPort());
                QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_route_name), r.getRouteName());
                QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_last_stop_name), r.getLastStopName());

                DataSender.sendRouteAck(context, r.getFromIp(), r.getFromPort());

                break;
            }
            case 3003: {
                LocationDTO l = LocationDTO.fromJSON(data.getTransferableData());
                processLocationDTO(l);
                break;
            }
            case 3004: {
                SmartcardUtil.getAllSyncData(context);
                break;
            }
        }


    }

    public void processLocationDTO(LocationDTO data) {

        RmLogger.getInstance(context).info("Location: " + data.toString());
        QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_tablet_stopname), data.getStopName());
        QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_tablet_lat), data.getLatitude());
        QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_tablet_lon), data.getLongitude());
        QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_tablet_accuracy), data.getLocationAccuracy());

        /* Zone checking */
        // Get the name of last stop on this route
        String lastStopName = QuaviriaApp.getDataManager().getPreferencesHelper().getSharedPreferenceString(context.getResources().getString(R.string.pref_key_last_stop_name), "");

        // Get the name of the current stop
        String currentStopName = QuaviriaApp.getDataManager().getPreferencesHelper().getSharedPreferenceString(context.getResources().getString(R.string.pref_key_tablet_stopname), "");

        // check if last stop exists in db
        RealmResults<com.quatelin.quaviria_validator.data.model.Stop> StopsLast = QuaviriaApp.getDataManager().getDatabaseHelperRealm().getRealm().where(com.quatelin.quaviria_validator.data.model.Stop.class)
                .equalTo("stopName", lastStopName).findAll();

        RmLogger.getInstance(context).info("Last stop: " + lastStopName + "\n" +
                "Current stop: " + currentStopName);
        RmLogger.getInstance(context).info("Last stop exist? " + StopsLast);

        if (StopsLast.size() > 0) {

            RealmResults<Stop> StopsCurrent = QuaviriaApp.getDataManager().getDatabaseHelperRealm().getRealm().where(Stop.class)
                    .equalTo("stopName", currentStopName).findAll();

            if ((!currentStopName.isEmpty()) && (StopsCurrent.size() > 0)) {


                FareRule currentZone = FareUtil.getFareRuleIdByStopAndStop(QuaviriaApp.getDataManager(), currentStopName, lastStopName);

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
