/*
 * Callback contract that a controller uses to report the outcome of each IRmDataController
 * operation, keyed by protocol string, plus accessors for per-protocol peer lists and connection
 * info. RmData implements it and passes itself as the listener by default, turning each callback
 * into a status change and a broadcast.
 */
package com.quatelin.data.controller;

import com.quatelin.data.model.ConnectionInfo;

import java.util.List;

@SuppressWarnings("unused")
public interface IRmDataActionListener {
    void initSuccess(@RmData.Protocol String protocol);
    void initFailure(@RmData.Protocol String protocol);
    void pairSuccess(@RmData.Protocol String protocol);
    void pairFailure(@RmData.Protocol String protocol);
    void unpairSuccess(@RmData.Protocol String protocol);
    void unpairFailure(@RmData.Protocol String protocol);
    void connectSuccess(@RmData.Protocol String protocol);
    /**
     * This second form also carries the peer's ConnectionInfo; RmData stores that info for the
     * protocol before broadcasting.
     */
    void connectSuccess(@RmData.Protocol String protocol, ConnectionInfo connectionInfo);
    void connectFailure(@RmData.Protocol String protocol);
    void disconnectSuccess(@RmData.Protocol String protocol);
    void disconnectFailure(@RmData.Protocol String protocol);
    void sendSuccess(@RmData.Protocol String protocol, String message);
    void sendFailure(@RmData.Protocol String protocol, String message);
    void messageReceived(@RmData.Protocol String protocol, String message);
    /**
     * The peer and connection-info members hold state rather than report events; in RmData each
     * getter returns what its setter last stored.
     */
    void setPeerList(@RmData.Protocol String protocol, List<ConnectionInfo> peers);
    void clearPeerList(@RmData.Protocol String protocol);
    List<ConnectionInfo> getPeersList(@RmData.Protocol String protocol);
    void setConnectionInfo(@RmData.Protocol String protocol, ConnectionInfo connectionInfo);
    ConnectionInfo getConnectionInfo(@RmData.Protocol String protocol);
}
