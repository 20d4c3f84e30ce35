/*
 * Implements the controller contract for Bluetooth by rejecting every call: each of its nine
 * methods throws UnsupportedOperationException with the same message, so any caller that reaches
 * it fails at once. RmData.init throws that exception itself for BLUETOOTH_PROTOCOL and never
 * constructs this class, so RmData does not reach it.
 */
package com.quatelin.data.controller;

import android.support.annotation.NonNull;

import com.quatelin.data.model.ConnectionInfo;

@SuppressWarnings("unused")
class BluetoothController implements IRmDataController {
    /**
     * Throws before the listener is stored or called, so the listener receives neither initSuccess
     * nor initFailure.
     */
    @Override
    public void init(@RmData.Protocol String protocol, String hostType, IRmDataActionListener actionListener) {
        throw new UnsupportedOperationException("Bluetooth Integration is not complete");
    }

    @Override
    public void teardown() {
        throw new UnsupportedOperationException("Bluetooth Integration is not complete");
    }

    @Override
    public void pair(@NonNull ConnectionInfo connectionInfo) {
        throw new UnsupportedOperationException("Bluetooth Integration is not complete");
    }

    @Override
    public void unpair() {
         throw new UnsupportedOperationException("Bluetooth Integration is not complete");
    }

    @Override
    public ConnectionInfo getPairedDevice() {
        throw new UnsupportedOperationException("Bluetooth Integration is not complete");
    }

    @Override
    public void connect() {
        throw new UnsupportedOperationException("Bluetooth Integration is not complete");    }

    @Override
    public void disconnect() {
        throw new UnsupportedOperationException("Bluetooth Integration is not complete");
    }

    @Override
    public void send(String message) {
        throw new UnsupportedOperationException("Bluetooth Integration is not complete");
    }

    /**
     * The HostType annotation limits the declared result to SERVER or CLIENT for lint, but this
     * override throws before returning anything.
     */
    @RmData.HostType
    @Override
    public String getHostType() {
        throw new UnsupportedOperationException("Bluetooth Integration is not complete");
    }
}
