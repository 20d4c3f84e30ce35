/*
 * Location record stored in Realm and carried as JSON under snake_case keys set by SerializedName;
 * fromJSON parses text with the shared Gson, and all four values, coordinates included, stay
 * strings.
 */
package com.quatelin.paymodels.models.fixedroute;

import com.google.gson.annotations.SerializedName;
import com.quatelin.paymodels.GsonProvider;

import io.realm.RealmObject;

public class LocationDTO extends RealmObject {

    @SerializedName("stop_name")
    private String stopName;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("location_accuracy")
    private String locationAccuracy;

    /**
     * Realm and Gson both need this constructor; Gson then sets the fields directly, bypassing the
     * four-argument one.
     */
    public LocationDTO() {}

    public LocationDTO(String stopName, String latitude, String longitude, String locationAccuracy) {
        this.stopName = stopName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationAccuracy = locationAccuracy;
    }

    public static LocationDTO fromJSON(String json) {
        // A null string gives null, text that is not valid JSON throws JsonSyntaxException, and a
        // key missing from the JSON leaves its field null.
        return GsonProvider.getGson().fromJson(json, LocationDTO.class);
    }

    public String getStopName() {
        return stopName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocationAccuracy() {
        return locationAccuracy;
    }

    @Override
    public String toString() {
        return "LocationDTO{stopName=" + stopName + ", latitude=" + latitude + ", longitude=" + longitude
                + ", locationAccuracy=" + locationAccuracy + "}";
    }
}
