package com.quatelin.quaviria_validator.util;

import android.content.Context;
import android.location.Location;

import com.quatelin.quaviria_validator.R;
import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.data.model.Stop;
import com.quatelin.debugger.RmDebugger;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GPSUtil {

    // Finds the closest stop geographically
    public static Stop getClosestStop(DataManager dataManager, double myLat, double myLng) {
        // Nearby stops keyed by their distance from the given location
        Map<Float, Stop> stopsWithDistance = new TreeMap<>();
        Location myLocation = new Location("");
        myLocation.setLatitude(myLat);
        myLocation.setLongitude(myLng);
        // Distance to the stop in meters
        float distance = 0;
        List<Stop> stops = dataManager.getDatabaseHelperRealm()
                .getRealm().where(Stop.class).findAll();
        // One Location object is reused for every stop.
        Location stopLocation = new Location("");
        for (Stop stop: stops) {
            // Coordinates are stored as strings. A non-numeric value throws NumberFormatException
            // out of this method.
            stopLocation.setLatitude(Double.parseDouble(stop.getStopLat()));
            stopLocation.setLongitude(Double.parseDouble(stop.getStopLon()));
            distance = myLocation.distanceTo(stopLocation);
            // Radius of 20 meters
            if (distance < 20) {
                RmDebugger.i(String.valueOf(distance));
                // Stops at exactly the same distance share a key, so the later one replaces the
                // earlier.
                stopsWithDistance.put(distance, stop);
            }
        }
        // The tree map is sorted by distance, so the first key is the closest stop
        RmDebugger.i("Closest Stops: " + stopsWithDistance.toString());

        if (stopsWithDistance.size() > 0) {
            return stopsWithDistance.get(stopsWithDistance.keySet().toArray()[0]);
        }

        // Returns null when no stop lies within 20 meters.
        return null;
    }

    // Gets the stop the validator is at
    public static String getStop(DataManager dataManager, Context context) {
        // If the tablet settings don't have it, fall back to the VLU stop name
        String tabStop = dataManager.getPreferencesHelper().getSharedPreferenceString(context.getResources()
                .getString(R.string.pref_key_tablet_stopname), "");
        // An empty tablet value counts as unset. If the VLU value is also unset, the result is "".
        return tabStop.equals("") ? dataManager.getPreferencesHelper().getSharedPreferenceString(context.getResources()
                .getString(R.string.pref_key_vlu_stopname), "") : tabStop;
    }

}
