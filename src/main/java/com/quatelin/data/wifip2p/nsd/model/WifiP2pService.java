/*
 * Holds one service found by DNS-SD discovery over Wi-Fi Direct: the peer device offering it, its
 * instance name and its registration type, all filled in through setters, with only the device
 * readable back.
 */
package com.quatelin.data.wifip2p.nsd.model;

import android.net.wifi.p2p.WifiP2pDevice;

/**
 * A Wi-Fi Direct service found by DNS-SD discovery.
 */
public class WifiP2pService {

    private WifiP2pDevice device;
    private String instanceName;
    private String serviceRegistrationType;

    public WifiP2pDevice getDevice() {
        return device;
    }

    public void setDevice(WifiP2pDevice device) {
        this.device = device;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public void setServiceRegistrationType(String serviceRegistrationType) {
        this.serviceRegistrationType = serviceRegistrationType;
    }
}
