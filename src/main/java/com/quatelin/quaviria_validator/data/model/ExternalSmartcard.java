/*
 * Describes an external smartcard read from JSON and stored in Realm, keyed by its card number.
 * Plain getters and void setters expose the four fields, and toString prints them all.
 */
package com.quatelin.quaviria_validator.data.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * @description ExternalSmartcard contains payload of an external smartcard.
 */
public class ExternalSmartcard extends RealmObject{

    /**
     * As the Realm primary key, cardNumber must be unique among stored ExternalSmartcard objects.
     */
    @PrimaryKey
    @SerializedName("cardnumber")
    private String cardNumber;
    @SerializedName("type")
    private String type;
    @SerializedName("status")
    private String status;

    private String backoffTime;

    public ExternalSmartcard(){}

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBackoffTime() {
        return backoffTime;
    }

    public void setBackoffTime(String backoffTime) {
        this.backoffTime = backoffTime;
    }

    @Override
    public String toString() {
        return "ExternalSmartcard{" +
                "cardNumber='" + cardNumber + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", backoffTime='" + backoffTime + '\'' +
                '}';
    }
}
