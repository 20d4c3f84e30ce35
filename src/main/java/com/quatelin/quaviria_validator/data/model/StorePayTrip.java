/*
 * Records one paid trip as a Realm object that can be serialized with Gson under snake_case keys.
 * It is built field by field through setters that return this, so one chained expression fills it
 * in. There is no primary key, so saving the same trip twice stores two rows. Only tripDate and
 * cardNumber have getters, and the other values are read back only through serialization or Realm
 * queries.
 */
package com.quatelin.quaviria_validator.data.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class StorePayTrip extends RealmObject {

    @SerializedName("trip_date")
    private String tripDate;

    @SerializedName("user_id")
    private Integer userId;

    @SerializedName("trip_type")
    private String tripType;

    @SerializedName("pass_id")
    private Integer passId;

    @SerializedName("pass_type")
    private String passType;

    @SerializedName("fare_media")
    private String fareMedia;

    @SerializedName("route_name")
    private String routeName;

    @SerializedName("stop_name")
    private String stopName;

    @SerializedName("driver")
    private Integer driver;

    @SerializedName("vehicle")
    private Integer vehicle;

    @SerializedName("validator")
    private String validator;

    /**
     * Boxed Integer, so a trip without a ticket number serializes as null, or Gson leaves the key
     * out with its default settings.
     */
    @SerializedName("ticket_number")
    private Integer ticketNumber;

    @SerializedName("card_number")
    private String cardNumber;

    @SerializedName("device_identifier")
    private String deviceIdentifier;

    /**
     * Holds the read nonce as a string, filled from the value of the same name in
     * TappedCardDetails.
     */
    @SerializedName("nonce_read")
    private String nonceRead;

    @SerializedName("nonce_write")
    private String nonceWrite;

    /**
     * A RealmList of DeviceLocation values that Realm stores as linked objects, with the JSON
     * array under the key location.
     */
    @SerializedName("location")
    private RealmList<DeviceLocation> location;

    /**
     * A free-form string that nothing in this class checks against a fixed set of values.
     */
    @SerializedName("payment_status")
    private String paymentStatus;

    /**
     * Realm needs this no-argument constructor, and the setters then fill the fields in.
     */
    public StorePayTrip() {
    }

    /**
     * Each setter returns this, so new StorePayTrip().setTripDate(d).setCardNumber(c) leaves both
     * fields set on the same object. On an object already stored in Realm, these setters must run
     * inside a write transaction, and Realm throws otherwise.
     */
    public StorePayTrip setTripDate(String tripDate) {
        this.tripDate = tripDate;
        return this;
    }

    public StorePayTrip setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public StorePayTrip setTripType(String tripType) {
        this.tripType = tripType;
        return this;
    }

    public StorePayTrip setPassId(Integer passId) {
        this.passId = passId;
        return this;
    }

    /**
     * Takes a String, while TappedCardDetails holds a SmartCardType, so a caller copying between
     * them has to convert the value first.
     */
    public StorePayTrip setPassType(String passType) {
        this.passType = passType;
        return this;
    }

    public StorePayTrip setFareMedia(String fareMedia) {
        this.fareMedia = fareMedia;
        return this;
    }

    public StorePayTrip setRouteName(String routeName) {
        this.routeName = routeName;
        return this;
    }

    public StorePayTrip setStopName(String stopName) {
        this.stopName = stopName;
        return this;
    }

    public StorePayTrip setDriver(Integer driver) {
        this.driver = driver;
        return this;
    }

    public StorePayTrip setVehicle(Integer vehicle) {
        this.vehicle = vehicle;
        return this;
    }

    public StorePayTrip setValidator(String validator) {
        this.validator = validator;
        return this;
    }

    public StorePayTrip setTicketNumber(Integer ticketNumber) {
        this.ticketNumber = ticketNumber;
        return this;
    }

    public StorePayTrip setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        return this;
    }

    public StorePayTrip setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
        return this;
    }

    public StorePayTrip setNonceRead(String nonceRead) {
        this.nonceRead = nonceRead;
        return this;
    }

    public StorePayTrip setNonceWrite(String nonceWrite) {
        this.nonceWrite = nonceWrite;
        return this;
    }

    public StorePayTrip setLocation(RealmList<DeviceLocation> location) {
        this.location = location;
        return this;
    }

    public StorePayTrip setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
        return this;
    }

    public String getTripDate() {
        return tripDate;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
