/*
 * Links a fare_id to an origin_id and destination_id pair as one row of the fare_rules JSON array,
 * storable in Realm. Its fareId uses the same key as FareAttribute's fareId, so a rule and its
 * attributes join on that string.
 */
package com.quatelin.quaviria_validator.data.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * @description Data class contains fare rule information.
 */
public class FareRule extends RealmObject{

    /**
     * The fields are public, so code may set them directly as well as through the void setters.
     */
    @SerializedName("fare_id")
    public String fareId;
    @SerializedName("origin_id")
    public String originId;
    @SerializedName("destination_id")
    public String destinationId;

    /**
     * Realm and Gson need this constructor to build instances before the fields are set.
     */
    public FareRule(){}

    public FareRule(String fareId, String originId, String destinationId) {
        this.fareId = fareId;
        this.originId = originId;
        this.destinationId = destinationId;
    }

    public String getFareId() {
        return fareId;
    }

    public void setFareId(String fareId) {
        this.fareId = fareId;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    @Override
    public String toString() {
        return "FareRule{" +
                "fareId='" + fareId + '\'' +
                ", originId='" + originId + '\'' +
                ", destinationId='" + destinationId + '\'' +
                '}';
    }
}
