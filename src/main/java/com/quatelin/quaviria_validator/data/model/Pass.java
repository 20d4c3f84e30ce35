/*
 * Holds one pass as read from JSON and stored in Realm, keyed by passId. Besides its identity and
 * owner, it carries a zone string, three start and end pairs for validity, activation and grace, a
 * state, an sku and a fare type alias, with all times as strings. Most setters return this for
 * chaining, but setSku and setFareTypeAlias return void, so a chain has to end with one of them.
 */
package com.quatelin.quaviria_validator.data.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * @description Pass contains payload of a pass to validate.
 */
public class Pass extends RealmObject{

    /**
     * As the Realm primary key, each stored Pass needs a distinct passId. Because it is an
     * Integer, it can be null until set.
     */
    @PrimaryKey
    @SerializedName("pass_id")
    private Integer passId;
    @SerializedName("name")
    private String name;
    /**
     * userId is a boxed Integer; unboxing a null value into an int throws NullPointerException.
     */
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("allowed_in_zone")
    private String allowedInZone;
    /**
     * The validity, activation and grace bounds are kept as the strings received, so comparing
     * them to a clock needs parsing first.
     */
    @SerializedName("validity_start")
    private String validityStart;
    @SerializedName("validity_end")
    private String validityEnd;
    @SerializedName("activation_start")
    private String activationStart;
    @SerializedName("activation_end")
    private String activationEnd;
    @SerializedName("grace_start")
    private String graceStart;
    @SerializedName("grace_end")
    private String graceEnd;
    @SerializedName("state")
    private String state;
    @SerializedName("sku")
    private String sku;
    @SerializedName("fare_type_alias")
    private String fareTypeAlias;

    /**
     * Realm and Gson use this empty constructor, and every field starts null.
     */
    public Pass(){}

    public Integer getPassId() {
        return passId;
    }

    /**
     * Returns this, so a pass can be built as new Pass().setPassId(7).setName(n).setState(s).
     */
    public Pass setPassId(Integer passId) {
        this.passId = passId;
        return this;
    }

    public String getName() {
        return name;
    }

    public Pass setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getUserId() {
        return userId;
    }

    public Pass setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public String getAllowedInZone() {
        return allowedInZone;
    }

    public Pass setAllowedInZone(String allowedInZone) {
        this.allowedInZone = allowedInZone;
        return this;
    }

    public String getValidityStart() {
        return validityStart;
    }

    public Pass setValidityStart(String validityStart) {
        this.validityStart = validityStart;
        return this;
    }

    public String getValidityEnd() {
        return validityEnd;
    }

    public Pass setValidityEnd(String validityEnd) {
        this.validityEnd = validityEnd;
        return this;
    }

    public String getActivationStart() {
        return activationStart;
    }

    public Pass setActivationStart(String activationStart) {
        this.activationStart = activationStart;
        return this;
    }

    public String getActivationEnd() {
        return activationEnd;
    }

    public Pass setActivationEnd(String activationEnd) {
        this.activationEnd = activationEnd;
        return this;
    }

    public String getGraceStart() {
        return graceStart;
    }

    public Pass setGraceStart(String graceStart) {
        this.graceStart = graceStart;
        return this;
    }

    public String getGraceEnd() {
        return graceEnd;
    }

    public Pass setGraceEnd(String graceEnd) {
        this.graceEnd = graceEnd;
        return this;
    }

    public String getState() {
        return state;
    }

    public Pass setState(String state) {
        this.state = state;
        return this;
    }


    public String getSku() {
        return sku;
    }

    /**
     * Returns void, so new Pass().setState(s).setSku(k) works, but nothing can be chained after
     * setSku.
     */
    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getFareTypeAlias() {
        return fareTypeAlias;
    }

    public void setFareTypeAlias(String fareTypeAlias) {
        this.fareTypeAlias = fareTypeAlias;
    }

    @Override
    public String toString() {
        // Prints all thirteen fields; string fields are quoted, and unset ones print as null.
        return "Pass{" +
                "passId=" + passId +
                ", name='" + name + '\'' +
                ", userId=" + userId +
                ", allowedInZone='" + allowedInZone + '\'' +
                ", validityStart='" + validityStart + '\'' +
                ", validityEnd='" + validityEnd + '\'' +
                ", activationStart='" + activationStart + '\'' +
                ", activationEnd='" + activationEnd + '\'' +
                ", graceStart='" + graceStart + '\'' +
                ", graceEnd='" + graceEnd + '\'' +
                ", state='" + state + '\'' +
                ", sku='" + sku + '\'' +
                ", fareTypeAlias='" + fareTypeAlias + '\'' +
                '}';
    }
}
