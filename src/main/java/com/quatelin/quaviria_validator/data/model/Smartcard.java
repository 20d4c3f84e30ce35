/*
 * Holds one card's record so Realm can store it locally, keyed by card id, and Gson can map it to
 * and from JSON under the keys cardid, status and user_id. backoffTime has no serialized name, so
 * Gson reads and writes it under its own field name.
 */
package com.quatelin.quaviria_validator.data.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Smartcard extends RealmObject {

    /**
     * As the Realm primary key, cardId identifies the stored row, so two Smartcard objects with
     * the same id cannot both exist in one Realm.
     */
    @PrimaryKey
    @SerializedName("cardid")
    private String cardId;

    @SerializedName("status")
    private Integer status;

    @SerializedName("user_id")
    private Integer userId;

    private String backoffTime;

    /**
     * Realm needs this public no-argument constructor to build instances when reading from the
     * database.
     */
    public Smartcard() {
    }

    /**
     * backoffTime is left null here and is set only through setBackoffTime.
     */
    public Smartcard(String cardId, Integer status, Integer userId) {
        this.cardId = cardId;
        this.status = status;
        this.userId = userId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getBackoffTime() {
        return backoffTime;
    }

    public void setBackoffTime(String backoffTime) {
        this.backoffTime = backoffTime;
    }

    @Override
    public String toString() {
        return "Smartcard{" +
                "cardId='" + cardId + '\'' +
                ", status=" + status +
                ", userId=" + userId +
                ", backoffTime='" + backoffTime + '\'' +
                '}';
    }
}
