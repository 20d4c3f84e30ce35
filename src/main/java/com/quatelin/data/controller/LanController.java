/*
 * Implements the controller contract for LAN by rejecting every call: each of its nine methods
 * throws UnsupportedOperationException with the same message. RmData.init throws that exception
 * itself for LAN_PROTOCOL and never constructs this class, so it is not reached through RmData.
 */
package com.quatelin.data.controller;

import android.support.annotation.NonNull;

import com.quatelin.data.model.ConnectionInfo;

@SuppressWarnings("unused")
class LanController implements IRmDataController {
    /**
     * Throws before the listener is stored or called, so the listener receives neither initSuccess
     * nor initFailure.
     */
    @Override
    public void init(@RmData.Protocol String protocol, String hostType, IRmDataActionListener actionListener) {
        throw new UnsupportedOperationException("LAN Integration is not complete");
    }

    @Override
    public void teardown() {
        throw new UnsupportedOperationException("LAN Integration is not complete");
    }

    @Override
    public void pair(@NonNull ConnectionInfo connectionInfo) {
        throw new UnsupportedOperationException("LAN Integration is not complete");
    }

    @Override
    public void unpair() {
        throw new UnsupportedOperationException("LAN Integration is not complete");
    }

    @Override
    public ConnectionInfo getPairedDevice() {
        throw new UnsupportedOperationException("LAN Integration is not complete");
    }
    @Override
    public void connect() {
        throw new UnsupportedOperationException("LAN Integration is not complete");
    }

    @Override
    public void disconnect() {
        throw new UnsupportedOperationException("LAN Integration is not complete");
    }

    @Override
    public void send(String message) {
        throw new UnsupportedOperationException("LAN Integration is not complete");
    }

    @RmData.HostType
    @Override
    public String getHostType() {
        throw new UnsupportedOperationException("LAN Integration is not complete");
    }
}
