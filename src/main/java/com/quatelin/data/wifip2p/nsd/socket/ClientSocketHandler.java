/*
 * Client end of the P2P link. run connects to port 4545 on the group owner's address within 5
 * seconds, then starts a WifiP2pDataManager for the socket on a new thread. getmDataManager
 * returns that manager only after a successful connect and returns null before that or after a
 * failure. closeSocket closes the same socket, which makes the manager's blocked read throw and
 * end its loop.
 */
package com.quatelin.data.wifip2p.nsd.socket;

import android.os.Handler;

import com.quatelin.data.wifip2p.nsd.manager.WifiP2pDataManager;
import com.quatelin.debugger.RmDebugger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ClientSocketHandler extends WifiP2pSocketHandler {

    private Socket mSocket;
    private InetAddress mAddress;

    /**
     * Connect timeout in milliseconds. connect throws after 5000 ms without a connection.
     */
    private static final int SOCKET_TIMEOUT = 5000;

    private WifiP2pDataManager mDataManager;

    public ClientSocketHandler(Handler handler, InetAddress groupOwnerAddress) {
        this.mHandler = handler;
        this.mAddress = groupOwnerAddress;
    }

    @Override
    public void run() {
        mSocket = new Socket();
        try {
            mSocket.setReuseAddress(true);
            // Binding to null picks an ephemeral local port and address before connecting.
            mSocket.bind(null);
            // This port must match the one GroupOwnerSocketHandler binds.
            mSocket.connect((new InetSocketAddress(mAddress.getHostAddress(), 4545)), SOCKET_TIMEOUT);
            RmDebugger.i("ClientSocketHandler socket started on port: 4545. Launching the I/O Handler.");

            // Launching the I/O handler with the appropriate socket
            mDataManager = new WifiP2pDataManager(mSocket, mHandler);
            new Thread(mDataManager).start();
        } catch (IOException e) {
            RmDebugger.e(e, "ClientSocketHandler run IOException");
            try {
                // After a failed connect the socket is closed and mDataManager stays null.
                mSocket.close();
            } catch (IOException closeException) {
                RmDebugger.e(closeException, "ClientSocketHandler run socketClose IOException");
            }
        }

    }

    public WifiP2pDataManager getmDataManager() {
        return mDataManager;
    }

    @Override
    public void closeSocket() {
        // mSocket is null until run has started, so closing before that does nothing.
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                RmDebugger.e(e, "ClientSocketHandler closeSocket IOException");
            }
        }
    }

}
