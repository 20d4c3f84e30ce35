/*
 * Operations each transport controller offers: set up with a protocol, host type and listener,
 * then pair, connect, send and tear down, with most outcomes coming back through the listener
 * rather than as return values.
 */
package com.quatelin.data.controller;

import android.support.annotation.NonNull;

import com.quatelin.data.model.ConnectionInfo;

@SuppressWarnings("unused")
public interface IRmDataController {
    void init(@RmData.Protocol String protocol, String hostType, IRmDataActionListener listener);
    void teardown();
    void pair(@NonNull ConnectionInfo connectionInfo);
    void unpair();
    ConnectionInfo getPairedDevice();
    void connect();
    void disconnect();
    void send(String message);
    @RmData.HostType String getHostType();
}
