/*
 * Records a route and stop pair as strings, mapped from the JSON stop and route keys and storable
 * in Realm.
 */
package com.quatelin.quaviria_validator.data.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * @description LastStop contains last stop information.
 */
public class LastStop extends RealmObject{

    @SerializedName("stop")
    public String stop;
    @SerializedName("route")
    public String route;

    public LastStop(){}


    /**
     * The constructor takes route first and stop second, the reverse of the field order, so
     * swapped arguments still compile but store the wrong values.
     */
    public LastStop(String route, String stop) {
        this.route = route;
        this.stop = stop;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }


    @Override
    public String toString() {
        return "LastStop{" +
                "route='" + route + '\'' +
                ", stop='" + stop + '\'' +
                '}';
    }
}
