package com.quatelin.quaviria_validator.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Plain Gson holder, not stored in Realm: the stop nearest to a location, as the stop of a
 * StopResponse. Keys follow the GTFS names used by Stop.
 */
public class ClosestStop {

    @SerializedName("stop_id")
    private String stopId;
    @SerializedName("stop_name")
    private String stopName;
    @SerializedName("stop_lat")
    private String stopLat;
    @SerializedName("stop_lon")
    private String stopLon;
    @SerializedName("zone_id")
    private String zoneId;

    @Override
    public String toString() {
        return "ClosestStop{" +
                "stopId='" + stopId + '\'' +
                ", stopName='" + stopName + '\'' +
                ", stopLat='" + stopLat + '\'' +
                ", stopLon='" + stopLon + '\'' +
                ", zoneId='" + zoneId + '\'' +
                '}';
    }
}
