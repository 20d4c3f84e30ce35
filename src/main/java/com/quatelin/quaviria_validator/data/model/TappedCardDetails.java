/*
 * Gathers what one card tap yields, the card id, write and read nonces, trip date and type, fare
 * media and pass type, in a plain in-memory object. It has neither Realm nor Gson annotations, so
 * it is never stored or serialized under any custom key names. Its values line up with
 * StorePayTrip's cardNumber, nonceWrite, nonceRead, tripDate, tripType, fareMedia and passType
 * setters, except that passType here is a SmartCardType and not a String.
 */
package com.quatelin.quaviria_validator.data.model;

import com.quatelin.quaviria_validator.tmp.SmartCardType;

public class TappedCardDetails {

    private String cardId;
    /**
     * The write nonce is listed before the read nonce, and the constructor takes them in the same
     * order.
     */
    private String writeNonce;
    private String readNonce;

    private String tripDate;
    private String tripType;
    private String fareMedia;
    private SmartCardType passType;

    /**
     * All seven values are set at once, and four of them are Strings next to each other, so
     * argument order has to match this signature exactly. For example, writeNonce comes before
     * readNonce.
     */
    public TappedCardDetails(String cardId, String writeNonce, String readNonce, String tripDate, String tripType, String fareMedia, SmartCardType passType) {
        this.cardId = cardId;
        this.writeNonce = writeNonce;
        this.readNonce = readNonce;
        this.tripDate = tripDate;
        this.tripType = tripType;
        this.fareMedia = fareMedia;
        this.passType = passType;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getWriteNonce() {
        return writeNonce;
    }

    public void setWriteNonce(String writeNonce) {
        this.writeNonce = writeNonce;
    }

    public String getReadNonce() {
        return readNonce;
    }

    public void setReadNonce(String readNonce) {
        this.readNonce = readNonce;
    }

    public String getTripDate() {
        return tripDate;
    }

    public void setTripDate(String tripDate) {
        this.tripDate = tripDate;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getFareMedia() {
        return fareMedia;
    }

    public void setFareMedia(String fareMedia) {
        this.fareMedia = fareMedia;
    }

    public SmartCardType getPassType() {
        return passType;
    }

    public void setPassType(SmartCardType passType) {
        this.passType = passType;
    }

    /**
     * The output includes both nonces in plain text and wraps passType in quotes using the enum's
     * own toString.
     */
    @Override
    public String toString() {
        return "TappedCardDetails{" +
                "cardId='" + cardId + '\'' +
                ", writeNonce='" + writeNonce + '\'' +
                ", readNonce='" + readNonce + '\'' +
                ", tripDate='" + tripDate + '\'' +
                ", tripType='" + tripType + '\'' +
                ", fareMedia='" + fareMedia + '\'' +
                ", passType='" + passType + '\'' +
                '}';
    }
}
