/*
 * Describes a device by display name, address and connection type, mapped to the JSON names given
 * in the SerializedName annotations.
 */
package com.quatelin.data.model;

import com.google.gson.annotations.SerializedName;

public class RmDevice {

    /**
     * The enum constants carry no SerializedName, so Gson reads and writes them by constant name,
     * for example P2P_WIFI.
     */
    public enum Type {
        P2P_WIFI, BLUETOOTH
    }

    @SerializedName("display_name")
    private String mDisplayName;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("connection_type")
    private Type mType;

    public RmDevice() { }

    public RmDevice(String name, String address, Type type) {
        this.mDisplayName = name;
        this.mAddress = address;
        this.mType = type;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        this.mType = type;
    }

}
