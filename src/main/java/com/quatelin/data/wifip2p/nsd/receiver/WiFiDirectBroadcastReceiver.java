/*
 * Handles Wi-Fi P2P broadcasts. When a connection change reports connected, it asks the
 * WifiP2pManager for connection details, which arrive asynchronously at the listener given to the
 * constructor. Disconnects, changes to this device's status and any other action are only logged.
 */
package com.quatelin.data.wifip2p.nsd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import com.quatelin.debugger.RmDebugger;

public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {

    private WifiP2pManager mManager;

    private WifiP2pManager.Channel mChannel;

    private WifiP2pManager.ConnectionInfoListener mConnectionListener;

    public WiFiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel,
            WifiP2pManager.ConnectionInfoListener connectionListener) {
        super();
        this.mManager = manager;
        this.mChannel = channel;
        this.mConnectionListener = connectionListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every incoming action is logged before it is dispatched, including actions that neither
        // branch handles.
        RmDebugger.d(action);

        if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            // Respond to new connection or disconnections
            if (mManager == null) {
                return;
            }

            NetworkInfo networkInfo = intent
                    .getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

            if (networkInfo.isConnected()) {
                // We are connected with the other device, request connection
                // info to find group owner IP
                RmDebugger.i("WiFiDirectBroadcastReceiver Connected to p2p network. Requesting network details");
                // The result comes back on mChannel through mConnectionListener, not through this
                // receiver.
                mManager.requestConnectionInfo(mChannel, mConnectionListener);
            } else {
                // It's a disconnect
                RmDebugger.i("WiFiDirectBroadcastReceiver Not Connected.");
            }

        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {

            // status is a numeric code from the WifiP2pDevice status constants, and it is logged
            // as that number.
            WifiP2pDevice device = intent.getParcelableExtra(
                    WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
            RmDebugger.i("WiFiDirectBroadcastReceiver Device status - " +
                    device.status);
        }
    }
}
