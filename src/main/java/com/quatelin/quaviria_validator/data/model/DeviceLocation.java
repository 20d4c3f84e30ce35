/*
 * Holds a device's position and type as four strings, mapped from JSON keys by Gson and storable
 * through Realm. It can be filled by the four-argument constructor, by the public fields or by
 * chained setters that return this; toString labels the output Location rather than the class
 * name.
 */
package com.quatelin.quaviria_validator.data.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * @description DeviceLocation contains location information of a device.
 */
public class DeviceLocation extends RealmObject{

    /**
     * Coordinates and accuracy are kept as text, so any numeric use needs parsing by the caller.
     */
    @SerializedName("latitude")
    public String latitude;
    @SerializedName("longitude")
    public String longitude;
    @SerializedName("location_accuracy")
    public String locationAccuracy;
    @SerializedName("device_type")
    public String deviceType;

    /**
     * The empty constructor lets Realm and Gson create instances before filling the fields.
     */
    public DeviceLocation(){}

    public DeviceLocation(String latitude, String longitude, String locationAccuracy, String deviceType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationAccuracy = locationAccuracy;
        this.deviceType = deviceType;
    }

    public DeviceLocation setLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public DeviceLocation setLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    public DeviceLocation setLocationAccuracy(String locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
        return this;
    }

    public DeviceLocation setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    @Override
    public String toString() {
        return "Location{" +
                "latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", locationAccuracy='" + locationAccuracy + '\'' +
                ", deviceType='" + deviceType + '\'' +
                '}';
    }
}
