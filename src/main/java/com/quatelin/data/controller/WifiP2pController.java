/*
 * Runs Wi-Fi Direct (P2P) connectivity behind the IRmDataController interface. init registers a
 * broadcast receiver and advertises a DNS-SD local service. connect then either makes this device
 * a group owner (server) or, for a client with a paired device, discovers services and connects to
 * the one whose instance name and address match that device. When connection info arrives, a
 * group-owner or client socket handler starts with a Handler bound to this object, and its
 * messages deliver received text and the data manager that send writes to. A status runnable then
 * polls group info every five seconds, refreshes the listener's peer list and calls disconnect
 * once no group exists.
 */
package com.quatelin.data.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceRequest;
import android.os.Handler;
import android.os.Message;

import com.quatelin.data.model.ConnectionInfo;
import com.quatelin.data.wifip2p.nsd.manager.WifiP2pDataManager;
import com.quatelin.data.wifip2p.nsd.model.WifiP2pService;
import com.quatelin.data.wifip2p.nsd.receiver.WiFiDirectBroadcastReceiver;
import com.quatelin.data.wifip2p.nsd.socket.ClientSocketHandler;
import com.quatelin.data.wifip2p.nsd.socket.GroupOwnerSocketHandler;
import com.quatelin.data.wifip2p.nsd.socket.WifiP2pSocketHandler;
import com.quatelin.debugger.RmDebugger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared instance serves every caller through getInstance, and it is also the target for
 * framework connection-info, DNS-SD response and Handler callbacks, so all of these read and write
 * the same instance fields.
 */
public class WifiP2pController implements IRmDataController,
        WifiP2pManager.ConnectionInfoListener, WifiP2pManager.DnsSdServiceResponseListener, WifiP2pManager.DnsSdTxtRecordListener, Handler.Callback {
    /**
     * Handler message codes. MESSAGE_READ carries a byte array in obj and the count of valid bytes
     * in arg1. MY_HANDLE carries the WifiP2pDataManager. 0x400 is 1024, so the values are 1025 and
     * 1026.
     */
    public static final int MESSAGE_READ = 0x400 + 1;
    public static final int MY_HANDLE = 0x400 + 2;
    /**
     * Advertised by registerService; onDnsSdServiceAvailable compares discovered instance names
     * against SERVICE_INSTANCE, ignoring case.
     */
    private static final String SERVICE_REG_TYPE = "_presence._tcp";
    private static final String SERVICE_INSTANCE = "_rmwifip2p";
    /**
     * TXT record key, set to "visible" when advertising and read back only for logging in
     * onDnsSdTxtRecordAvailable.
     */
    private static final String TXTRECORD_PROP_AVAILABLE = "available";
    /**
     * Delay in milliseconds between the group-info polls posted by scheduleConnectionCheck.
     */
    private static final long CONNECTION_CHECK_INTERVAL = 5000;
    /**
     * The manager, channel and receiver are static but assigned in the constructor, so they belong
     * to the one instance getInstance creates.
     */
    private static WifiP2pController mWifiController = null;
    private static WifiP2pManager mManager;
    private static WifiP2pManager.Channel mChannel;
    /**
     * Filled with the four P2P actions in the constructor and used by registerReceiver.
     */
    private final static IntentFilter mIntentFilter = new IntentFilter();
    private static BroadcastReceiver mReceiver = null;
    private Context mContext;
    private Handler mHandler;
    /**
     * Compared against RmData.SERVER and RmData.CLIENT. It stays null until init, and connect and
     * disconnect call equals on it, so init must run first.
     */
    private String mHostType;
    /**
     * Set by pair, and also overwritten by each status poll that finds a non-empty peer list.
     */
    private ConnectionInfo mPairedDevice;
    /**
     * Cleared by teardown. Every report checks it for null, so framework callbacks that arrive
     * after teardown report nothing.
     */
    private IRmDataActionListener mDataActionListener;
    /**
     * Set only by a MY_HANDLE message; while it is null, send reports failure without writing.
     */
    private WifiP2pDataManager mDataManager;
    /**
     * Kept so that connectP2p and teardown remove the same request that createServiceRequest
     * added.
     */
    private WifiP2pDnsSdServiceRequest mServiceRequest;
    /**
     * Started in onConnectionInfoAvailable; closed and nulled by disconnect once the group is gone
     * or removed.
     */
    private WifiP2pSocketHandler mSocketHandler;

    // Schedules status checks for P2P connection status
    private Runnable mStatusCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Group info is requested asynchronously. The result runs on the main looper that the
            // channel was initialised with.
            mManager.requestGroupInfo(mChannel, new WifiP2pManager.GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    // Built fresh on every poll, so peers that have left the group drop out of the
                    // list reported below.
                    List<ConnectionInfo> tempPeerList = new ArrayList<>();
                    if(group != null) {
                        if(group.isGroupOwner()) {
                            // If connected as group owner, set the connectivity info for host (this)
                            RmDebugger.i("WifiP2pController " +
                                    "Connection status check: GO");
                            WifiP2pDevice owner = group.getOwner();
                            ConnectionInfo connectionInfo = new ConnectionInfo(owner.deviceName,
                                    owner.deviceAddress, group.getPassphrase());
                            if (mDataActionListener != null) {
                                mDataActionListener.setConnectionInfo(RmData.WIFI_P2P_PROTOCOL, connectionInfo);
                            }

                            // As owner, every client in the group becomes a peer, each paired with
                            // the group passphrase.
                            Collection<WifiP2pDevice> clientDevices = group.getClientList();

                            // Prepare the client list
                            for (WifiP2pDevice device : clientDevices) {
                                ConnectionInfo peer = new ConnectionInfo(device.deviceName,
                                        device.deviceAddress, group.getPassphrase());
                                tempPeerList.add(peer);
                            }
                        } else {
                            RmDebugger.i("WifiP2pController Connection status check: Peer");
                            // As a client, the only peer reported is the group owner.
                            WifiP2pDevice owner = group.getOwner();
                            ConnectionInfo peer = new ConnectionInfo(owner.deviceName,
                                    owner.deviceAddress, group.getPassphrase());
                            tempPeerList.add(peer);
                        }
                        // The poll is re-armed only while a group exists. With no group the loop
                        // stops until onConnectionInfoAvailable posts it again.
                        scheduleConnectionCheck();
                    } else {
                        RmDebugger.i("WifiP2pController Connection status check: None");
                        tempPeerList.clear();
                        // With no group, disconnect closes the socket and reports according to
                        // host type.
                        disconnect();
                    }

                    // An empty list leaves the previous paired device in place. Otherwise the
                    // first peer wins: for an owner whose client list yields A then B, A becomes
                    // the paired device.
                    if(tempPeerList.size() > 0) {
                        mPairedDevice = tempPeerList.get(0);
                    }
                    // Sent even when the list is empty, so the listener also learns that no peers
                    // remain.
                    if (mDataActionListener != null) {
                        mDataActionListener.setPeerList(RmData.WIFI_P2P_PROTOCOL, tempPeerList);
                    }
                }
            });
        }
    };

    /**
     * The P2P channel is opened on the main looper, so manager callbacks run on the main thread.
     * The receiver is built here with this controller but is only registered by init.
     */
    private WifiP2pController(Context context) {
        mContext = context;
        mManager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        mChannel = mManager.initialize(mContext, mContext.getMainLooper(), null);
        // Indicates a change in the Wi-Fi P2P status.
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        // Indicates a change in the list of available peers.
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        // Indicates the state of Wi-Fi P2P connectivity has changed.
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        // Indicates this device's details have changed.
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        mReceiver = new WiFiDirectBroadcastReceiver(mManager, mChannel, this);
    }

    /**
     * Creates the instance on the first call. Later calls ignore their context and return the
     * existing instance.
     */
    static IRmDataController getInstance(Context context) {
        if (mWifiController == null) {
            mWifiController = new WifiP2pController(context);
        }
        return mWifiController;
    }

    @Override
    public void init(String communicationProtocol, String hostType,
                     IRmDataActionListener listener) {
        // Any other protocol reports initFailure to the given listener without storing it or the
        // host type. initSuccess comes later from registerService's callback, not from here.
        if (communicationProtocol.equals(RmData.WIFI_P2P_PROTOCOL)) {
            RmDebugger.i("RmData - setting device up for Wifi P2P " +
                    "communication.");
            mDataActionListener = listener;
            mHostType = hostType;
            registerReceiver();
            registerService();
        } else {
            RmDebugger.e("Attempted to initialise data controller using the incorrect protocol. " +
                    "Cannot complete initialisation");
            listener.initFailure(RmData.WIFI_P2P_PROTOCOL);
        }
    }

    @Override
    public void teardown() {
        // Cleared first, so disconnect, unpair and the other asynchronous steps below report
        // nothing to the old listener.
        mDataActionListener = null;
        disconnect();
        unpair();
        unRegisterReceiver();
        removeService();
        if (mServiceRequest != null) {
            // Passing a null listener means the outcome of this removal is never reported.
            mManager.removeServiceRequest(mChannel, mServiceRequest,null);
        }
    }

    @Override
    public void pair(ConnectionInfo device) {
        RmDebugger.i("WifiP2pController Pairing with " +
                device.getDeviceAddress());
        // Pairing only records the device and reports success. No radio operation happens until
        // connect uses it.
        mPairedDevice = device;
        if(mDataActionListener != null) {
            mDataActionListener.pairSuccess(RmData.WIFI_P2P_PROTOCOL);
        }
    }

    @Override
    public void unpair() {
        if(mPairedDevice != null) {
            RmDebugger.i("WifiP2pController Unpairing from " + mPairedDevice.getDeviceAddress());
            mPairedDevice = null;
        }
        // unpairSuccess is reported even when nothing was paired.
        if(mDataActionListener != null) {
            mDataActionListener.unpairSuccess(RmData.WIFI_P2P_PROTOCOL);
        }
    }

    @Override
    public ConnectionInfo getPairedDevice() {
        return mPairedDevice;
    }

    @Override
    public void connect() {
        // A server reuses an existing group and reports connectSuccess at once, or creates a new
        // group. Success of creation is reported later by onConnectionInfoAvailable.
        if (mHostType.equals(RmData.SERVER)) {
            mManager.requestGroupInfo(mChannel, new WifiP2pManager.GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    if(group == null) {
                        createGroup();
                    } else {
                        if(mDataActionListener != null) {
                            mDataActionListener.connectSuccess(RmData.WIFI_P2P_PROTOCOL);
                        }
                    }
                }
            });
        } else if (mHostType.equals(RmData.CLIENT) && mPairedDevice != null) {
            mManager.requestGroupInfo(mChannel, new WifiP2pManager.GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    if(group == null) {
                        // This object is registered for DNS-SD responses before the request is
                        // added and discovery starts.
                        mManager.setDnsSdResponseListeners(mChannel,
                                WifiP2pController.this,
                                WifiP2pController.this);
                        createServiceRequest();
                        discoverServices();
                    } else {
                        if(mDataActionListener != null) {
                            mDataActionListener.connectSuccess(RmData.WIFI_P2P_PROTOCOL);
                        }
                    }
                }
            });
        } else {
            RmDebugger.e("WifiP2pController connect failed.");
            if(mDataActionListener != null) {
                mDataActionListener.connectFailure(RmData.WIFI_P2P_PROTOCOL);
            }
        }
    }

    @Override
    public void disconnect() {
        mManager.requestGroupInfo(mChannel, new WifiP2pManager.GroupInfoListener() {
            @Override
            public void onGroupInfoAvailable(WifiP2pGroup group) {
                // Without a group only local cleanup happens. With a group, removeGroup is
                // requested and the socket is closed only after the framework confirms the
                // removal.
                if (group == null) {
                    if (mSocketHandler != null) {
                        mSocketHandler.closeSocket();
                        mSocketHandler = null;
                    }

                    if (mHostType.equals(RmData.CLIENT)) {
                        if (mDataActionListener != null) {
                            mDataActionListener
                                    .disconnectSuccess(RmData.WIFI_P2P_PROTOCOL);
                        }
                    } else if (mHostType.equals(RmData.SERVER)) {
                        // A server reports initSuccess rather than disconnect success, in every
                        // branch.
                        if (mDataActionListener != null) {
                            mDataActionListener.initSuccess(RmData.WIFI_P2P_PROTOCOL);
                        }
                    }
                } else {
                    mManager.removeGroup(mChannel, new WifiP2pManager.ActionListener() {
                        @Override
                        public void onSuccess() {
                            RmDebugger.i("WifiP2pController removeGroup onSuccess");

                            if (mSocketHandler != null) {
                                mSocketHandler.closeSocket();
                                mSocketHandler = null;
                            }

                            if (mHostType.equals(RmData.CLIENT)) {
                                if (mDataActionListener != null) {
                                    mDataActionListener
                                            .disconnectSuccess(RmData.WIFI_P2P_PROTOCOL);
                                }
                            } else if (mHostType.equals(RmData.SERVER)) {
                                if (mDataActionListener != null) {
                                    mDataActionListener.initSuccess(RmData.WIFI_P2P_PROTOCOL);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int error) {
                            RmDebugger.e("WifiP2pController " +
                                    "removeGroup onFailure. Reason : " + error);

                            // Only a client reports removal failure. A server still reports
                            // initSuccess below and keeps its socket handler.
                            if (mHostType.equals(RmData.CLIENT)) {
                                if (mDataActionListener != null) {
                                    mDataActionListener.disconnectFailure(RmData.WIFI_P2P_PROTOCOL);
                                }
                            } else if (mHostType.equals(RmData.SERVER)) {
                                if (mDataActionListener != null) {
                                    mDataActionListener.initSuccess(RmData.WIFI_P2P_PROTOCOL);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void send(String message) {
        if (mDataManager != null) {
            try {
                // getBytes uses the platform default charset. Success is reported as soon as write
                // returns without an IOException.
                mDataManager.write(message.getBytes());
                if(mDataActionListener != null) {
                    mDataActionListener.sendSuccess(RmData.WIFI_P2P_PROTOCOL, message);
                }
            } catch (IOException e) {
                RmDebugger.e(e, "Exception during write. Protocol : WIFI_P2P");
                if(mDataActionListener != null) {
                    mDataActionListener.sendFailure(RmData.WIFI_P2P_PROTOCOL, message);
                }
            }
        } else {
            // No data manager yet, because no MY_HANDLE message has arrived, so the send fails
            // without attempting a write.
            if(mDataActionListener != null) {
                mDataActionListener.sendFailure(RmData.WIFI_P2P_PROTOCOL, message);
            }
        }
    }

    @Override
    public String getHostType() {
        return mHostType;
    }

    /**
     * The add-service callback is what completes init: it reports initSuccess on success and
     * initFailure on failure.
     */
    private void registerService() {
        Map<String, String> txtMap = new HashMap<>();
        txtMap.put(TXTRECORD_PROP_AVAILABLE, "visible");

        //Service information.  Pass it an instance name, service type_
        //_protocol._transportlayer , and the map containing
        //information other devices will want once they connect to this one.
        WifiP2pDnsSdServiceInfo serviceInfo = WifiP2pDnsSdServiceInfo.newInstance(SERVICE_INSTANCE, SERVICE_REG_TYPE, txtMap);

        mManager.addLocalService(mChannel, serviceInfo, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                RmDebugger.i("WifiP2pController registerService Added Local Service");
                if(mDataActionListener != null) {
                    mDataActionListener.initSuccess(RmData.WIFI_P2P_PROTOCOL);
                }
            }
            @Override
            public void onFailure(int error) {
                RmDebugger.e("WifiP2pController registerService Failed to add a " +
                        "service. Error - " + error);
                if(mDataActionListener != null) {
                    mDataActionListener.initFailure(RmData.WIFI_P2P_PROTOCOL);
                }
            }
        });
    }

    /**
     * Makes this device a group owner. Only failure is reported here; success is logged and the
     * connection is reported by onConnectionInfoAvailable.
     */
    private void createGroup() {
        mManager.createGroup(mChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                RmDebugger.i("WifiP2pController created new group.");
            }

            @Override
            public void onFailure(int reason) {
                RmDebugger.e("WifiP2pController failed to create new group." +
                        " Reason - " + reason);
                if(mDataActionListener != null) {
                    mDataActionListener.connectFailure(RmData.WIFI_P2P_PROTOCOL);
                }
            }
        });
    }

    private void createServiceRequest() {
        // Each call replaces the stored request with a new one. A failure to add it is reported as
        // initFailure even though it happens during connect.
        mServiceRequest = WifiP2pDnsSdServiceRequest.newInstance();

        mManager.addServiceRequest(mChannel, mServiceRequest, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                RmDebugger.i("WifiP2pController Added service discovery request");
            }
            @Override
            public void onFailure(int error) {
                RmDebugger.e("WifiP2pController Failed adding service discovery " +
                        "request. Error - " + error);
                if(mDataActionListener != null) {
                    mDataActionListener.initFailure(RmData.WIFI_P2P_PROTOCOL);
                }
            }
        });
    }

    /**
     * Results arrive through the DNS-SD listeners set in connect. A failure to start discovery is
     * reported as connectFailure.
     */
    private void discoverServices() {
        mManager.discoverServices(mChannel, new WifiP2pManager.ActionListener(){
            @Override
            public void onSuccess() {
                RmDebugger.i("WifiP2pController Service discovery initiated");
            }
            @Override
            public void onFailure(int code) {
                RmDebugger.e("WifiP2pController discovery failed. Error - " + code);
                if(mDataActionListener != null) {
                    mDataActionListener.connectFailure(RmData.WIFI_P2P_PROTOCOL);
                }
            }
        });
    }

    /**
     * Connect to discovered service using Peer to Peer networking
     */
    private void connectP2p(final WifiP2pService service) {
        // Targets the discovered device's address with push-button WPS setup.
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = service.getDevice().deviceAddress;
        config.wps.setup = WpsInfo.PBC;
        // The pending service request is removed before connecting. Both calls are asynchronous,
        // and connect does not wait for the removal result.
        if(mServiceRequest != null) {
            mManager.removeServiceRequest(mChannel, mServiceRequest, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    RmDebugger.i("WifiP2pController connectP2p Service Request " +
                            "removed onSuccess");
                }
                @Override
                public void onFailure(int reason) {
                    RmDebugger.e("WifiP2pController connectP2p Service Request " +
                            "removed onFailure. Error - " + reason);
                }
            });
        }
        // Success here is only logged; the connected state is reported by
        // onConnectionInfoAvailable.
        mManager.connect(mChannel, config, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                RmDebugger.i("WifiP2pController Connecting to service");
            }

            @Override
            public void onFailure(int errorCode) {
                RmDebugger.i("WifiP2pController Failed connecting to " +
                        "service. Error - " + errorCode);
                if(mDataActionListener != null) {
                    mDataActionListener.connectFailure(RmData.WIFI_P2P_PROTOCOL);
                }
            }
        });
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        RmDebugger.i("WifiP2pController onConnectionInfoAvailable called.");
        // The owner starts a server-side socket handler, and a client starts one aimed at the
        // owner's address. Both get a Handler built on this object, so their messages reach
        // handleMessage.
        if (info.isGroupOwner) {
            RmDebugger.i("WifiP2pController onConnectionInfoAvailable " +
                    "Connected as group owner.");
            try {
                mSocketHandler = new GroupOwnerSocketHandler(new Handler(this));
                mSocketHandler.start();
                if(mDataActionListener != null) {
                    mDataActionListener.connectSuccess(RmData.WIFI_P2P_PROTOCOL);
                }
            } catch (IOException e) {
                RmDebugger.e(e, "WifiP2pController Failed to create a server thread - " + e.getMessage());
                // Returning here reports nothing to the listener and skips starting the status
                // poll.
                return;
            }
        } else {
            RmDebugger.i("WifiP2pController Connected as peer to: " + info
                    .groupOwnerAddress);
            mSocketHandler = new ClientSocketHandler(new Handler(this), info.groupOwnerAddress);
            mSocketHandler.start();
            if(mDataActionListener != null) {
                mDataActionListener.connectSuccess(RmData.WIFI_P2P_PROTOCOL);
            }
        }

        // The Handler is created lazily on the calling thread and shared with
        // scheduleConnectionCheck, so both post the runnable to the same queue.
        if(mHandler == null) {
            mHandler = new Handler();
        }
        // The first status check runs immediately; later checks are delayed by
        // CONNECTION_CHECK_INTERVAL.
        mHandler.post(mStatusCheckRunnable);
    }

    @Override
    public void onDnsSdServiceAvailable(String instanceName, String registrationType, WifiP2pDevice
            srcDevice) {
        RmDebugger.i("WifiP2pController onDnsSdServiceAvailable: " +
                "instanceName ==> " + instanceName + ", registrationType ==> " + registrationType +
                ", srcDevice.deviceName ==> " + srcDevice.deviceName + ", srcDevice.deviceAddress " +
                "==> " + srcDevice.deviceAddress);
        // Connects only when the instance name matches ignoring case and the sender's address
        // equals the paired device's address. A matching name from any other address is ignored.
        if(instanceName.equalsIgnoreCase(SERVICE_INSTANCE) && mPairedDevice != null && srcDevice.deviceAddress.equals
                (mPairedDevice.getDeviceAddress())) {
            WifiP2pService service = new WifiP2pService();
            service.setDevice(srcDevice);
            service.setInstanceName(instanceName);
            service.setServiceRegistrationType(registrationType);
            connectP2p(service);
        }
    }

    @Override
    public void onDnsSdTxtRecordAvailable(String fullDomain, Map<String, String> txtRecordMap,
                                          WifiP2pDevice srcDevice) {
        // TXT records are only logged and never change state.
        RmDebugger.i(srcDevice.deviceName + " is " +
                txtRecordMap.get(TXTRECORD_PROP_AVAILABLE));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_READ:
                // Only the first arg1 bytes are decoded, using the default charset. With arg1 = 5
                // and a longer buffer, bytes 0 to 4 form the message.
                byte[] readBuf = (byte[]) msg.obj;
                // construct a string from the valid bytes in the buffer
                String readMessage = new String(readBuf, 0, msg.arg1);
                if (mDataActionListener != null) {
                    mDataActionListener.messageReceived(RmData.WIFI_P2P_PROTOCOL, readMessage);
                }
                break;
            // This gives the controller the data manager that send writes to.
            case MY_HANDLE:
                mDataManager = (WifiP2pDataManager) msg.obj;
        }
        // Returns true for every code, including unknown ones, which are silently ignored.
        return true;
    }

    /**
     * The next poll is posted after CONNECTION_CHECK_INTERVAL rather than run now.
     */
    private void scheduleConnectionCheck() {
        if(mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(mStatusCheckRunnable, CONNECTION_CHECK_INTERVAL);
    }

    private void registerReceiver() {
        RmDebugger.i("WifiP2pController init registerReceiver");
        // Any exception is logged and swallowed, so init still goes on to registerService.
        try {
            mContext.registerReceiver(mReceiver, mIntentFilter);
        } catch (Exception e) {
            RmDebugger.e(e, "WifiP2pController init registerReceiver exception");
        }
    }

    private void unRegisterReceiver() {
        RmDebugger.e("WifiP2pController unregisterReceiver");
        // Failures are logged and swallowed, so teardown still goes on to remove services and
        // requests.
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            RmDebugger.e(e,"WifiP2pController Exception while unregistering Receiver.");
        }
    }

    private void removeService() {
        // Clears every local service on the channel, not only the one registerService added. The
        // result is only logged.
        mManager.clearLocalServices(mChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                RmDebugger.i("WifiP2pController removeService " +
                        "clearLocalServices onSuccess");
            }
            @Override
            public void onFailure(int reason) {
                RmDebugger.e("WifiP2pController removeService " +
                        "clearLocalServices onFailure reason: " + reason);
            }
        });
    }
}
