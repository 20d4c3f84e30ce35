/*
 * Holds one fare's attributes as strings, read from the fare_attributes JSON array and storable in
 * Realm. Fields are set by the five-argument constructor or by void setters; FareRule rows point
 * to a fare through the same fare_id key.
 */
package com.quatelin.quaviria_validator.data.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * @description Data class contains fare attribute information.
 */
public class FareAttribute extends RealmObject{

    @SerializedName("fare_id")
    private String fareId;
    /**
     * Price, transfer count and transfer duration are strings, so arithmetic or comparison on them
     * needs parsing first; compared as text, "10" sorts before "9".
     */
    @SerializedName("price")
    private String price;
    @SerializedName("currency_type")
    private String currency;
    @SerializedName("transfers")
    private String transfers;
    @SerializedName("transfer_duration")
    private String transferDuration;

    /**
     * Realm and Gson need this no-argument constructor to create the object before filling its
     * fields.
     */
    public FareAttribute(){}

    /**
     * Arguments follow the field order: fareId, price, currency, transfers, transferDuration.
     */
    public FareAttribute(String fareId, String price, String currency, String transfers, String transferDuration) {
        this.fareId = fareId;
        this.price = price;
        this.currency = currency;
        this.transfers = transfers;
        this.transferDuration = transferDuration;
    }


    public String getFareId() {
        return fareId;
    }

    public void setFareId(String fareId) {
        this.fareId = fareId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTransfers() {
        return transfers;
    }

    public void setTransfers(String transfers) {
        this.transfers = transfers;
    }

    public String getTransferDuration() {
        return transferDuration;
    }

    public void setTransferDuration(String transferDuration) {
        this.transferDuration = transferDuration;
    }

    @Override
    public String toString() {
        return "FareAttribute{" +
                "fareId='" + fareId + '\'' +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", transfers='" + transfers + '\'' +
                ", transferDuration='" + transferDuration + '\'' +
                '}';
    }
}
