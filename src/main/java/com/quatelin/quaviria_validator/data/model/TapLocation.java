/*
 * Stores one position fix as three strings, accuracy, latitude and longitude, in a Realm object
 * that Gson can map to and from JSON. Nothing in this class parses or range-checks the values.
 */
package com.quatelin.quaviria_validator.data.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class TapLocation extends RealmObject {

    /**
     * The field name keeps the same snake_case as its JSON key, and its accessors follow it as
     * getLocation_accuracy and setLocation_accuracy.
     */
    @SerializedName("location_accuracy")
    private String location_accuracy;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    /**
     * Arguments come in the order accuracy, latitude, longitude, and since all three are Strings
     * the compiler will not catch them being swapped.
     */
    public TapLocation(String location_accuracy, String latitude, String longitude) {
        this.location_accuracy = location_accuracy;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Realm needs this public no-argument constructor to create instances.
     */
    public TapLocation() {
    }

    public String getLocation_accuracy() {
        return location_accuracy;
    }

    public void setLocation_accuracy(String location_accuracy) {
        this.location_accuracy = location_accuracy;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "TapLocation{" +
                "location_accuracy='" + location_accuracy + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
