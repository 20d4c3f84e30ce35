/*
 * Holds one device connection's name, address and passphrase, with Gson names for the JSON form.
 * Two instances are equal when all three values match. Equality and hashing read the same three
 * fields, so equal objects always hash alike.
 */
package com.quatelin.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ConnectionInfo {

    @SerializedName("device_name")
    private String mDeviceName;

    @SerializedName("device_address")
    private String mDeviceAddress;

    @SerializedName("device_passphrase")
    private String mDevicePassphrase;

    public ConnectionInfo() {
    }

    public ConnectionInfo(String deviceName, String deviceAddress, String devicePassphrase) {
        this.mDeviceName = deviceName;
        this.mDeviceAddress = deviceAddress;
        this.mDevicePassphrase = devicePassphrase;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.mDeviceAddress = deviceAddress;
    }

    public String getDevicePassphrase() {
        return mDevicePassphrase;
    }

    public void setmDevicePassphrase(String devicePassphrase) {
        this.mDevicePassphrase = devicePassphrase;
    }

    @Override
    public String toString() {
        // String.format prints a null field as the text null, so this never fails on unset fields.
        return String.format(
                "mDeviceName => %s, mDeviceAddress => %s, mDevicePassphrase => %s",
                mDeviceName, mDeviceAddress, mDevicePassphrase);
    }


    @Override
    public int hashCode() {
        // The three field hashes are multiplied in, not added. For example, hashes 2, 3 and 5 give
        // 17 × 62 × 93 × 155. Any null field hashes to 0, which makes the result 0, and that still
        // agrees with equals.
        int hash = 17;
        hash *= 31 * Objects.hashCode(mDeviceName);
        hash *= 31 * Objects.hashCode(mDeviceAddress);
        hash *= 31 * Objects.hashCode(mDevicePassphrase);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = true;

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof ConnectionInfo)) {
            return false;
        }

        ConnectionInfo info = (ConnectionInfo) obj;

        // Objects.equals treats two nulls as equal, so objects that leave the same fields null
        // still compare equal.
        if (!Objects.equals(info.getDeviceName(), this.getDeviceName())
                || !Objects.equals(info.getDeviceAddress(), this.getDeviceAddress())
                || !Objects.equals(info.getDevicePassphrase(), this.getDevicePassphrase())
                ) {
            isEqual = false;
        }
        return isEqual;
    }

}
