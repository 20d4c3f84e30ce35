/*
 * Bundles one fare payload: a priority string plus lists of fare attributes, fare rules and stops,
 * which Gson reads from the priority, fare_attributes, fare_rules and stops keys. Unlike
 * FareAttribute and FareRule, it does not extend RealmObject, so it is a plain in-memory holder.
 */
package com.quatelin.quaviria_validator.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @description FareData contains payload of fare related information:
 * priority, fare attributes, fare rules and stops.
 */
public class FareData{

    /**
     * A key absent from the JSON leaves its field null, so callers must check each list before
     * iterating it.
     */
    @SerializedName("priority")
    private String priority;
    @SerializedName("fare_attributes")
    private List<FareAttribute> fareAttributesList;
    @SerializedName("fare_rules")
    private List<FareRule> fareRuleList;
    @SerializedName("stops")
    private List<Stop> stopList;

    /**
     * The lists are stored by reference, not copied, so later changes to a caller's list show up
     * here, and the getters hand out the same instances.
     */
    public FareData(String priority, List<FareAttribute> fareAttributesList, List<FareRule> fareRuleList, List<Stop> stopList) {
        this.priority = priority;
        this.fareAttributesList = fareAttributesList;
        this.fareRuleList = fareRuleList;
        this.stopList = stopList;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public List<FareAttribute> getFareAttributesList() {
        return fareAttributesList;
    }

    public void setFareAttributesList(List<FareAttribute> fareAttributesList) {
        this.fareAttributesList = fareAttributesList;
    }

    public List<FareRule> getFareRuleList() {
        return fareRuleList;
    }

    public void setFareRuleList(List<FareRule> fareRuleList) {
        this.fareRuleList = fareRuleList;
    }

    public List<Stop> getStopList() {
        return stopList;
    }

    public void setStopList(List<Stop> stopList) {
        this.stopList = stopList;
    }

    @Override
    public String toString() {
        return "FareData{" +
                "priority='" + priority + '\'' +
                ", fareAttributesList=" + fareAttributesList +
                ", fareRuleList=" + fareRuleList +
                ", stopList=" + stopList +
                '}';
    }
}
