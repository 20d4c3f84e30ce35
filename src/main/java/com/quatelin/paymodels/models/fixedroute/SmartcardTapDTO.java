/*
 * Record of one smartcard tap stored in Realm: device, trip date, card, payment method, command
 * type, result status and the sender's IP and port, under snake_case JSON keys. It has no getters,
 * so Gson reads the fields directly when DataTransferModelGenerator turns it into JSON.
 */
package com.quatelin.paymodels.models.fixedroute;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class SmartcardTapDTO extends RealmObject {

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("trip_date")
    private String tripDate;

    @SerializedName("card_id")
    private String cardId;

    @SerializedName("payment_method")
    private String paymentMethod;

    @SerializedName("command_type")
    private String commandType;

    // 1 approved, 2 declined
    @SerializedName("status")
    private int status;

    @SerializedName("from_ip")
    private String fromIp;

    /**
     * A primitive int, so a missing from_port parses as 0.
     */
    @SerializedName("from_port")
    private int fromPort;

    public SmartcardTapDTO() {}

    /**
     * Arguments follow the field order: status comes after commandType and before fromIp, and
     * swapping the two ints still compiles.
     */
    public SmartcardTapDTO(String deviceId, String tripDate, String cardId, String paymentMethod,
                           String commandType, int status, String fromIp, int fromPort) {
        this.deviceId = deviceId;
        this.tripDate = tripDate;
        this.cardId = cardId;
        this.paymentMethod = paymentMethod;
        this.commandType = commandType;
        this.status = status;
        this.fromIp = fromIp;
        this.fromPort = fromPort;
    }
}
