/*
 * Process-wide facade that picks a transport controller for a protocol, forwards each operation to
 * it and acts as its listener. Each forwarded call sets an in-progress status in mStatusMap; the
 * controller's callback then sets the settled status and sends a package-scoped broadcast whose
 * action names the event and whose extras carry the protocol and, for status updates and received
 * messages, the content. init must run first: it picks the controller and starts a Handler loop
 * that re-broadcasts the current protocol's status every five seconds. Only WIFI_P2P yields a
 * controller; LAN and BLUETOOTH throw.
 */
package com.quatelin.data.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

import com.quatelin.data.model.ConnectionInfo;
import com.quatelin.debugger.RmDebugger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class RmData implements IRmDataController, IRmDataActionListener {
    /**
     * Single instance created by getInstance; it keeps the Context from the first call.
     */
    private static RmData mRmData;

    //status values
    public static final String INITIALISING = "INITIALISING";
    public static final String INITIALISED = "INITIALISED";
    public static final String NOT_INITIALISED = "NOT_INITIALISED";
    public static final String PAIRING = "PAIRING";
    public static final String PAIRED = "PAIRED";
    public static final String UNPAIRING = "UNPAIRING";
    public static final String CONNECTING = "CONNECTING";
    public static final String CONNECTED = "CONNECTED";
    public static final String DISCONNECTING = "DISCONNECTING";
    public static final String TEARDOWN = "TEARDOWN";
    public static final String MESSAGE_SENDING = "MESSAGE_SENDING";
    /**
     * SERVER and CLIENT are host types, not statuses; setPeerList compares the controller's host
     * type with CLIENT.
     */
    public static final String SERVER = "SERVER";
    public static final String CLIENT = "CLIENT";

    private Context mContext;
    /**
     * Protocol of the latest init; forwarded operations and the status loop use it as their map
     * key, so it is null until init runs.
     */
    private String mCurrentProtocol;
    /**
     * Assigned only by init for WIFI_P2P and null before that, which is what the null checks in
     * pair, connect and the other forwarders test.
     */
    private IRmDataController mController;
    /**
     * Latest ConnectionInfo per protocol, filled by connectSuccess with info and by
     * setConnectionInfo.
     */
    private Map<String,ConnectionInfo> mConnectionInfo;
    /**
     * Status per protocol; the constructor seeds all three protocols with NOT_INITIALISED, so
     * lookups for them never return null.
     */
    private Map<String,String> mStatusMap;
    private Map<String,List<ConnectionInfo>> mConnectedPeers;
    /**
     * Created on the first init or scheduleConnectionCheck; a no-argument Handler binds to the
     * calling thread's Looper, so that first call must come from a thread that has one, such as
     * the main thread.
     */
    private Handler mHandler;

    /**
     * Milliseconds between status re-broadcasts: 5000 gives one broadcast every five seconds after
     * the first.
     */
    private static final long CONNECTION_CHECK_INTERVAL = 5000;

    // strings for broadcast message intent filters
    public static final String LAN_PROTOCOL = "LAN";
    public static final String WIFI_P2P_PROTOCOL = "WIFI_P2P";
    public static final String BLUETOOTH_PROTOCOL = "BLUETOOTH";
    /**
     * PROTOCOL_KEY holds the protocol on every broadcast; CONTENT is added only to status updates
     * and received messages.
     */
    public static final String PROTOCOL_KEY = "RMDATA_PROTOCOL";
    public static final String CONTENT = "RMDATA_CONTENT";

    public static final String SUCCESS_SUFFIX = "_SUCCESS";
    public static final String FAILED_SUFFIX = "_FAILED";
    public static final String BROADCAST_ACTION_PREFIX = "RMDATA_";
    /**
     * Actions are built from status names, e.g. PAIRING_SUCCESS is "RMDATA_" + "PAIRING" +
     * "_SUCCESS" = "RMDATA_PAIRING_SUCCESS"; UNPAIRING_SUCCESS has no suffix and MESSAGE_RECEIVED
     * no prefix, so receivers should filter on these constants rather than build names.
     */
    public static final String RM_DATA_STATUS_UPDATE = BROADCAST_ACTION_PREFIX+"STATUS_UPDATE";
    public static final String INITIALISING_SUCCESS = BROADCAST_ACTION_PREFIX+INITIALISED+SUCCESS_SUFFIX;
    public static final String INITIALISING_FAILED = BROADCAST_ACTION_PREFIX+INITIALISING+FAILED_SUFFIX;
    public static final String PAIRING_SUCCESS = BROADCAST_ACTION_PREFIX+PAIRING+SUCCESS_SUFFIX;
    public static final String PAIRING_FAILED = BROADCAST_ACTION_PREFIX+PAIRING+FAILED_SUFFIX;
    public static final String UNPAIRING_SUCCESS = BROADCAST_ACTION_PREFIX+UNPAIRING;
    public static final String UNPAIRING_FAILED = BROADCAST_ACTION_PREFIX+UNPAIRING+FAILED_SUFFIX;
    public static final String CONNECTING_SUCCESS = BROADCAST_ACTION_PREFIX+CONNECTED+SUCCESS_SUFFIX;
    public static final String CONNECTING_FAILED = BROADCAST_ACTION_PREFIX+CONNECTED+FAILED_SUFFIX;
    public static final String DISCONNECTED_SUCCESS = BROADCAST_ACTION_PREFIX+DISCONNECTING+SUCCESS_SUFFIX;
    public static final String DISCONNECTING_FAILED = BROADCAST_ACTION_PREFIX+DISCONNECTING+FAILED_SUFFIX;
    public static final String MESSAGE_SENT = BROADCAST_ACTION_PREFIX+MESSAGE_SENDING+SUCCESS_SUFFIX;
    public static final String MESSAGE_SEND_FAILED = BROADCAST_ACTION_PREFIX+MESSAGE_SENDING+FAILED_SUFFIX;
    public static final String MESSAGE_RECEIVED = "MESSAGE_RECEIVED";
    public static final String PEERS_UPDATED = BROADCAST_ACTION_PREFIX+"PEERS_UPDATED";
    public static final String PEERS_CLEARED = BROADCAST_ACTION_PREFIX+"PEERS_CLEARED";
    public static final String CONNECTION_INFO_UPDATED = BROADCAST_ACTION_PREFIX+"CONNECTION_INFO_UPDATED";

    /**
     * Posted once by init and then re-posted by itself through scheduleConnectionCheck, so it
     * repeats every CONNECTION_CHECK_INTERVAL; each run broadcasts RM_DATA_STATUS_UPDATE with the
     * current protocol's status as CONTENT.
     */
    private Runnable mStatusCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // send broadcast in case things have changed from the last one
            sendBroadcast(RmData.RM_DATA_STATUS_UPDATE, mCurrentProtocol, mStatusMap.get(mCurrentProtocol));
            // schedule next check
            scheduleConnectionCheck();
        }
    };


    /**
     * These StringDefs have source retention: lint checks annotated values, and nothing is
     * enforced at runtime.
     */
    @StringDef({LAN_PROTOCOL, WIFI_P2P_PROTOCOL, BLUETOOTH_PROTOCOL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Protocol{}

    @StringDef({INITIALISING, INITIALISED, NOT_INITIALISED, PAIRING, PAIRED, CONNECTING, CONNECTED, DISCONNECTING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ControllerStatus{};

    @StringDef({SERVER, CLIENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HostType{};

    public static RmData getInstance(Context context) {
        if (mRmData == null) {
            mRmData = new RmData(context);
        }
        return mRmData;
    }

    /**
     * Seeds the status and peer maps for all three protocols so getControllerStatus and
     * getPeersList have values before any init; connection info starts empty, so getConnectionInfo
     * returns null until a controller reports.
     */
    private RmData(Context context) {
        mContext = context;
        mStatusMap = new HashMap<>();
        mStatusMap.put(WIFI_P2P_PROTOCOL,NOT_INITIALISED);
        mStatusMap.put(BLUETOOTH_PROTOCOL, NOT_INITIALISED);
        mStatusMap.put(LAN_PROTOCOL, NOT_INITIALISED);
        mConnectedPeers = new HashMap<>();
        mConnectedPeers.put(WIFI_P2P_PROTOCOL, new ArrayList<ConnectionInfo>());
        mConnectedPeers.put(BLUETOOTH_PROTOCOL, new ArrayList<ConnectionInfo>());
        mConnectedPeers.put(LAN_PROTOCOL, new ArrayList<ConnectionInfo>());
        mConnectionInfo = new HashMap<>();
    }


    /**
     * Registers this instance as the listener, so controller callbacks update mStatusMap and
     * broadcast.
     */
    public void init(@Protocol String protocol, String hostType) {
        init(protocol, hostType, this);
    }

    @Override
    public void init(@Protocol String protocol, String hostType, IRmDataActionListener listener) {
        // Status and mCurrentProtocol are set before the switch, so for LAN or BLUETOOTH the
        // status stays INITIALISING after the exception and the current protocol already points at
        // it.
        mStatusMap.put(protocol, INITIALISING);
        mCurrentProtocol = protocol;

        if (mHandler == null) mHandler = new Handler();

        // start checking controller
        mHandler.post(mStatusCheckRunnable);

        // Only WIFI_P2P assigns mController; the other two cases throw, and an unknown string
        // falls through with mController unchanged, so the following init call uses a controller
        // set by an earlier init, or throws NullPointerException if there is none.
        switch (mCurrentProtocol) {
            case LAN_PROTOCOL:
                throw new UnsupportedOperationException("LAN Integration is not complete");
            case BLUETOOTH_PROTOCOL:
                throw new UnsupportedOperationException("Bluetooth Integration is not complete");
            case WIFI_P2P_PROTOCOL:
                RmDebugger.i("RmData - getting Wifi P2P controller.");
                mController = WifiP2pController.getInstance(mContext);
        }
        mController.init(mCurrentProtocol, hostType, listener);
    }

    /**
     * Requires a controller from init, as mController is used without a null check; afterwards the
     * status returns to NOT_INITIALISED and clearPeerList broadcasts PEERS_CLEARED.
     */
    @Override
    public void teardown() {
        mController.teardown();
        mStatusMap.put(mCurrentProtocol, NOT_INITIALISED);
        clearPeerList(mCurrentProtocol);
    }

    @Override
    public void pair(@NonNull ConnectionInfo connectionInfo) {
        // A missing controller or a device without an address fails synchronously through
        // pairFailure, which sets INITIALISED and broadcasts PAIRING_FAILED.
        if (mController == null || connectionInfo.getDeviceAddress() == null) {
            RmDebugger.e("Incorrect device information was passed to RmData.");
            pairFailure(mCurrentProtocol);
        } else {
            // PAIRING is set before the controller call so the status loop reports it while
            // pairing runs; pairSuccess or pairFailure later overwrites it.
            mStatusMap.put(mCurrentProtocol, PAIRING);
            mController.pair(connectionInfo);
        }
    }

    @Override
    public void unpair() {
        // With no controller, unpair, disconnect and send do nothing and report nothing, unlike
        // pair, which reports failure.
        if (mController != null) {
            mStatusMap.put(mCurrentProtocol, UNPAIRING);
            mController.unpair();
        }
    }

    @Override
    public ConnectionInfo getPairedDevice() {
        // Asks the controller twice; logs and returns null when there is no controller or no
        // paired device.
        if(mController != null && mController.getPairedDevice() != null) {
            return mController.getPairedDevice();
        } else {
            RmDebugger.e("RmData.getPairedDevice(). Paired Device not set.");
            return null;
        }
    }

    @Override
    public void connect() {
        if (mController != null) {
            // CONNECTING is settled by connectSuccess (CONNECTED) or connectFailure (back to
            // PAIRED).
            mStatusMap.put(mCurrentProtocol, CONNECTING);
            mController.connect();
        } else {
            RmDebugger.e("RmData.connect() Controller is null.");

        }
    }

    @Override
    public void disconnect() {
        if (mController != null) {
            // DISCONNECTING is settled by disconnectSuccess (PAIRED) or disconnectFailure
            // (CONNECTED).
            mStatusMap.put(mCurrentProtocol, DISCONNECTING);
            mController.disconnect();
        }
    }

    @Override
    public void send(String message) {
        // Sending changes no status; only the sendSuccess or sendFailure broadcast reports the
        // outcome.
        if(mController != null) {
            mController.send(message);
        }
    }

    @HostType
    @Override
    public String getHostType() {
        // Requires a controller from init, as mController is used without a null check;
        // setPeerList depends on this call too.
        return mController.getHostType();
    }

    public @ControllerStatus String getControllerStatus(@Protocol String protocol) {
        // Any protocol not in the map, such as an unknown string, yields NOT_INITIALISED; the
        // three known protocols are present from construction.
        if (mStatusMap.containsKey(protocol)) {
            return mStatusMap.get(protocol);
        }
        return NOT_INITIALISED;
    }

    /**
     * Queues the next status check CONNECTION_CHECK_INTERVAL ms later; the runnable calls this
     * itself to keep the loop going.
     */
    private void scheduleConnectionCheck() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(mStatusCheckRunnable, CONNECTION_CHECK_INTERVAL);
    }

    /**
     * Each listener callback sets the settled status for the protocol it receives, which may
     * differ from mCurrentProtocol, and then broadcasts the matching action.
     */
    public void initSuccess(String protocol) {
        RmDebugger.i("RmData initSuccess. Protocol: " + protocol);
        mStatusMap.put(protocol, INITIALISED);
        sendBroadcast(INITIALISING_SUCCESS, protocol);
    }

    public void initFailure(String protocol) {
        RmDebugger.i("RmData initFailure. Protocol: " + protocol);
        mStatusMap.put(protocol, NOT_INITIALISED);
        sendBroadcast(INITIALISING_FAILED, protocol);
    }

    public void pairSuccess(String protocol) {
        RmDebugger.i("RmData pairSuccess. Protocol: " + protocol);
        mStatusMap.put(protocol, PAIRED);
        sendBroadcast(PAIRING_SUCCESS, protocol);
    }

    /**
     * A failed pair falls back to INITIALISED, the status before pairing.
     */
    public void pairFailure(String protocol) {
        RmDebugger.i("RmData pairFailure. Protocol: " + protocol);
        mStatusMap.put(protocol, INITIALISED);
        sendBroadcast(PAIRING_FAILED, protocol);
    }

    public void unpairSuccess(String protocol) {
        RmDebugger.i("RmData unpairSuccess. Protocol: " + protocol);
        mStatusMap.put(protocol, INITIALISED);
        sendBroadcast(UNPAIRING_SUCCESS, protocol);
    }

    public void unpairFailure(String protocol) {
        RmDebugger.i("RmData unpairFailure. Protocol: " + protocol);
        // A failed unpair keeps PAIRED.
        mStatusMap.put(protocol, PAIRED);
        sendBroadcast(UNPAIRING_FAILED, protocol);
    }

    public void connectSuccess(String protocol) {
        RmDebugger.i("RmData connectSuccess. Protocol: " + protocol);
        mStatusMap.put(protocol, CONNECTED);
        sendBroadcast(CONNECTING_SUCCESS, protocol);
    }

    /**
     * info must be non-null, since its name is read for the log before it is stored.
     */
    public void connectSuccess(String protocol, ConnectionInfo info) {
        RmDebugger.i("RmData connectSuccess. Protocol: " + protocol + ". ConnectionInfo: " + info.getDeviceName());
        mStatusMap.put(protocol, CONNECTED);
        mConnectionInfo.put(protocol, info);
        sendBroadcast(CONNECTING_SUCCESS, protocol);
    }

    public void connectFailure(String protocol) {
        RmDebugger.i("RmData connectFailure. Protocol: " + protocol);
        mStatusMap.put(protocol, PAIRED);
        sendBroadcast(CONNECTING_FAILED, protocol);
    }

    public void disconnectSuccess(String protocol) {
        RmDebugger.i("RmData disconnectSuccess. Protocol: " + protocol);
        // A disconnect returns to PAIRED, not INITIALISED, so a later connect needs no new pair.
        mStatusMap.put(protocol, PAIRED);
        sendBroadcast(DISCONNECTED_SUCCESS, protocol);
    }

    public void disconnectFailure(String protocol) {
        RmDebugger.i("RmData disconnectFailure. Protocol: " + protocol);
        mStatusMap.put(protocol, CONNECTED);
        sendBroadcast(DISCONNECTING_FAILED, protocol);
    }

    /**
     * content goes unused; the broadcast carries only the protocol.
     */
    public void sendSuccess(String protocol, String content) {
        RmDebugger.i("RmData sendSuccess. Protocol: " + protocol);
        sendBroadcast(MESSAGE_SENT, protocol);
    }

    public void sendFailure(String protocol, String content) {
        RmDebugger.e("RmData sendFailure. Protocol: " + protocol);
        sendBroadcast(MESSAGE_SEND_FAILED, protocol);
    }

    /**
     * Only this callback forwards a payload: the message travels in the CONTENT extra of a
     * MESSAGE_RECEIVED broadcast.
     */
    public void messageReceived(String protocol, String message) {
        RmDebugger.i("RmData messageReceived. Protocol: " + protocol);
        sendBroadcast(MESSAGE_RECEIVED, protocol, message);
    }

    /**
     * Stores the list as given, broadcasts PEERS_UPDATED before touching status, then derives
     * status from the count: one peer gives CONNECTED; zero peers gives PAIRED for a CLIENT host,
     * while a SERVER keeps its current status. peers and the controller must be non-null, since
     * both are dereferenced.
     */
    public void setPeerList(String protocol, List<ConnectionInfo> peers) {
        mConnectedPeers.put(protocol, peers);
        sendBroadcast(PEERS_UPDATED, protocol);
        if (peers.size() > 0) {
            mStatusMap.put(protocol, CONNECTED);
        } else {
            if (mController.getHostType().equals(CLIENT)) {
                mStatusMap.put(protocol, PAIRED);
            }
        }
    }

    public void clearPeerList(String protocol) {
        // Replaces the stored list instead of emptying it, so a list returned earlier by
        // getPeersList keeps its entries.
        mConnectedPeers.put(protocol, new ArrayList<ConnectionInfo>());
        sendBroadcast(PEERS_CLEARED, protocol);
    }

    public List<ConnectionInfo> getPeersList(String protocol) {
        // Returns the stored list object itself, not a copy, or null for a protocol never seeded
        // or set.
        return mConnectedPeers.get(protocol);
    }

    public void setConnectionInfo(String protocol, ConnectionInfo connectionInfo) {
        // Ignores null and values equal to the stored one, so CONNECTION_INFO_UPDATED fires only
        // when ConnectionInfo.equals reports a change.
        if (connectionInfo != null && !connectionInfo.equals(mConnectionInfo.get(protocol))) {
            mConnectionInfo.put(protocol, connectionInfo);
            sendBroadcast(CONNECTION_INFO_UPDATED, protocol);
        }
    }

    public ConnectionInfo getConnectionInfo(String protocol) {
        return mConnectionInfo.get(protocol);
    }

    private void sendBroadcast(String broadcastString, @Protocol String protocol) {
        Intent intent = new Intent(broadcastString);
        // setPackage limits delivery to receivers in this app's package.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(RmData.PROTOCOL_KEY, protocol);
        mContext.sendBroadcast(intent);
    }

    /**
     * Same as the two-argument form plus the CONTENT extra; used for status updates and received
     * messages.
     */
    private void sendBroadcast(String broadcastString, @Protocol String protocol, String content) {
        Intent intent = new Intent(broadcastString);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(RmData.PROTOCOL_KEY, protocol);
        intent.putExtra(RmData.CONTENT, content);
        mContext.sendBroadcast(intent);
    }

}
