/*
 * Base for a thread that owns a Wi-Fi Direct socket; subclasses supply the run logic and must
 * close the socket when closeSocket is called.
 */
package com.quatelin.data.wifip2p.nsd.socket;

import android.os.Handler;

/**
 * Thread that opens the Wi-Fi Direct socket and reports to mHandler through WifiP2pDataManager.
 */
public abstract class WifiP2pSocketHandler extends Thread {

    protected Handler mHandler;

    public abstract void closeSocket();
}
