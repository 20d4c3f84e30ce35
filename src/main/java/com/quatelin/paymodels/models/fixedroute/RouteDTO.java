/*
 * Route record stored in Realm and sent as JSON: the sender's IP and port, the route name and its
 * last stop, under snake_case keys; fromJSON reads it back with the shared Gson.
 */
package com.quatelin.paymodels.models.fixedroute;

import com.google.gson.annotations.SerializedName;
import com.quatelin.paymodels.GsonProvider;

import io.realm.RealmObject;

public class RouteDTO extends RealmObject {

    @SerializedName("from_ip")
    private String fromIp;

    /**
     * A primitive int, so JSON without from_port parses as 0, not null.
     */
    @SerializedName("from_port")
    private int fromPort;

    @SerializedName("route_name")
    private String routeName;

    @SerializedName("last_stop_name")
    private String lastStopName;

    public RouteDTO() {}

    public RouteDTO(String fromIp, int fromPort, String routeName, String lastStopName) {
        this.fromIp = fromIp;
        this.fromPort = fromPort;
        this.routeName = routeName;
        this.lastStopName = lastStopName;
    }

    public static RouteDTO fromJSON(String json) {
        // A null string gives null and text that is not valid JSON throws JsonSyntaxException; a
        // from_port too large for an int also fails to parse.
        return GsonProvider.getGson().fromJson(json, RouteDTO.class);
    }

    public String getFromIp() {
        return fromIp;
    }

    public int getFromPort() {
        return fromPort;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getLastStopName() {
        return lastStopName;
    }

    @Override
    public String toString() {
        return "RouteDTO{fromIp=" + fromIp + ", fromPort=" + fromPort + ", routeName=" + routeName
                + ", lastStopName=" + lastStopName + "}";
    }
}
