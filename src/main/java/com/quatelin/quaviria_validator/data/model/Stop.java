/*
 * Describes one transit stop that Gson builds from JSON and that Realm stores locally, keyed by
 * the numeric id. The JSON keys match the stops table of the GTFS feed format, from stop_id to
 * wheelchair_boarding. Every field carries @Expose, which matters only when Gson is built to skip
 * fields without that mark. All values besides id and priorityOrder stay strings, so callers must
 * convert them before doing any arithmetic or comparison.
 */
package com.quatelin.quaviria_validator.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Stop extends RealmObject {

    /**
     * The numeric id is the Realm primary key and is separate from the string stopId below. Two
     * stops with the same id cannot coexist in one Realm.
     */
    @PrimaryKey
    @Expose
    @SerializedName("id")
    private Integer id;
    /**
     * The creation time is kept exactly as the JSON string was sent, with no parsing or time-zone
     * handling here.
     */
    @Expose
    @SerializedName("created")
    private String created;
    /**
     * Boxed Integer, so it is null when the JSON has no priority_order key. Any ordering that uses
     * it has to deal with that null case.
     */
    @Expose
    @SerializedName("priority_order")
    private Integer priorityOrder;
    /**
     * The feed's own stop code, a string with no uniqueness enforced here; lookups by primary key
     * use id instead.
     */
    @Expose
    @SerializedName("stop_id")
    private String stopId;
    @Expose
    @SerializedName("stop_name")
    private String stopName;
    @Expose
    @SerializedName("stop_desc")
    private String stopDesc;
    /**
     * Latitude is stored as text, so distance math needs a parse first, for example
     * Double.parseDouble("12.5") gives 12.5. A null or blank value makes that parse throw.
     */
    @Expose
    @SerializedName("stop_lat")
    private String stopLat;
    /**
     * Longitude is stored the same way as stopLat and needs the same parsing before use.
     */
    @Expose
    @SerializedName("stop_lon")
    private String stopLon;
    @Expose
    @SerializedName("zone_id")
    private String zoneId;
    @Expose
    @SerializedName("stop_url")
    private String stopUrl;
    /**
     * Kept as a string even though the feed format codes it as a number, so a check against type 1
     * must compare against "1".
     */
    @Expose
    @SerializedName("location_type")
    private String locationType;
    /**
     * Holds the parent stop's stopId as a plain string, not a Realm link, so following it means a
     * separate query.
     */
    @Expose
    @SerializedName("parent_station")
    private String parentStation;
    @Expose
    @SerializedName("stop_timezone")
    private String stopTimezone;
    /**
     * Like locationType, this is a string code and is compared as text.
     */
    @Expose
    @SerializedName("wheelchair_boarding")
    private String wheelchairBoarding;

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        // Realm does not allow the primary key of an object already stored in a Realm to change,
        // so call this only before the object is saved.
        this.id = id;
    }

    /**
     * 
     * @return
     *     The created
     */
    public String getCreated() {
        return created;
    }

    /**
     * 
     * @param created
     *     The created
     */
    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * 
     * @return
     *     The priorityOrder
     */
    public Integer getPriorityOrder() {
        return priorityOrder;
    }

    /**
     * 
     * @param priorityOrder
     *     The priority_order
     */
    public void setPriorityOrder(Integer priorityOrder) {
        this.priorityOrder = priorityOrder;
    }

    /**
     * 
     * @return
     *     The stopId
     */
    public String getStopId() {
        return stopId;
    }

    /**
     * 
     * @param stopId
     *     The stop_id
     */
    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    /**
     * 
     * @return
     *     The stopName
     */
    public String getStopName() {
        return stopName;
    }

    /**
     * 
     * @param stopName
     *     The stop_name
     */
    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    /**
     * 
     * @return
     *     The stopDesc
     */
    public String getStopDesc() {
        return stopDesc;
    }

    /**
     * 
     * @param stopDesc
     *     The stop_desc
     */
    public void setStopDesc(String stopDesc) {
        this.stopDesc = stopDesc;
    }

    /**
     * 
     * @return
     *     The stopLat
     */
    public String getStopLat() {
        return stopLat;
    }

    /**
     * 
     * @param stopLat
     *     The stop_lat
     */
    public void setStopLat(String stopLat) {
        this.stopLat = stopLat;
    }

    /**
     * 
     * @return
     *     The stopLon
     */
    public String getStopLon() {
        return stopLon;
    }

    /**
     * 
     * @param stopLon
     *     The stop_lon
     */
    public void setStopLon(String stopLon) {
        this.stopLon = stopLon;
    }

    /**
     * 
     * @return
     *     The zoneId
     */
    public String getZoneId() {
        return zoneId;
    }

    /**
     * 
     * @param zoneId
     *     The zone_id
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * 
     * @return
     *     The stopUrl
     */
    public String getStopUrl() {
        return stopUrl;
    }

    /**
     * 
     * @param stopUrl
     *     The stop_url
     */
    public void setStopUrl(String stopUrl) {
        this.stopUrl = stopUrl;
    }

    /**
     * 
     * @return
     *     The locationType
     */
    public String getLocationType() {
        return locationType;
    }

    /**
     * 
     * @param locationType
     *     The location_type
     */
    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    /**
     * 
     * @return
     *     The parentStation
     */
    public String getParentStation() {
        return parentStation;
    }

    /**
     * 
     * @param parentStation
     *     The parent_station
     */
    public void setParentStation(String parentStation) {
        this.parentStation = parentStation;
    }

    /**
     * 
     * @return
     *     The stopTimezone
     */
    public String getStopTimezone() {
        return stopTimezone;
    }

    /**
     * 
     * @param stopTimezone
     *     The stop_timezone
     */
    public void setStopTimezone(String stopTimezone) {
        this.stopTimezone = stopTimezone;
    }

    /**
     * 
     * @return
     *     The wheelchairBoarding
     */
    public String getWheelchairBoarding() {
        return wheelchairBoarding;
    }

    /**
     * 
     * @param wheelchairBoarding
     *     The wheelchair_boarding
     */
    public void setWheelchairBoarding(String wheelchairBoarding) {
        this.wheelchairBoarding = wheelchairBoarding;
    }

}
