/*
 * Server end of the P2P link. The constructor binds a ServerSocket on port 4545. run then accepts
 * clients in a loop and gives each one its own WifiP2pDataManager, all sharing the one Handler, on
 * a pool of 10 threads. Any accept failure, including one caused by closeSocket from another
 * thread, closes the socket, stops the pool and ends run.
 */
package com.quatelin.data.wifip2p.nsd.socket;

import android.os.Handler;

import com.quatelin.data.wifip2p.nsd.manager.WifiP2pDataManager;
import com.quatelin.debugger.RmDebugger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GroupOwnerSocketHandler extends WifiP2pSocketHandler {

    private final int THREAD_COUNT = 10;
    private ServerSocket mSocket = null;
    /**
     * The core and maximum sizes are equal and the queue is unbounded, so at most 10 clients are
     * served at once. An 11th manager waits in the queue until a running one finishes. The
     * 10-second keep-alive never applies, because the pool never grows past its core size.
     */
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT,
            10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public GroupOwnerSocketHandler(Handler handler) throws IOException {
        try {
            mSocket = new ServerSocket();
            mSocket.setReuseAddress(true);
            mSocket.bind(new InetSocketAddress(4545));
            this.mHandler = handler;
            RmDebugger.i("GroupOwnerSocketHandler socket started on port: 4545");
        } catch (IOException e) {
            RmDebugger.e(e, "GroupOwnerSocketHandler IOException");
            closeSocket();
            pool.shutdownNow();
            throw e;
        }
    }

    @Override
    public void run() {
        try {
            //A blocking operation. Launch a WifiP2pDataManager instance when there is a new connection
            while (true) {
                // accept blocks until a client connects, or throws once the server socket is
                // closed.
                Socket client = mSocket.accept();
                pool.execute(new WifiP2pDataManager(client, mHandler));
                RmDebugger.d("GroupOwnerSocketHandler launching the I/O Handler");
            }
        } catch (IOException e) {
            closeSocket();
            RmDebugger.e(e, "GroupOwnerSocketHandler run IOException");
            // shutdownNow also removes managers still waiting in the queue, so they never run.
            pool.shutdownNow();
        }
    }

    @Override
    public void closeSocket() {
        // The isClosed check skips a second close, for example when run's catch follows a
        // closeSocket call from outside.
        if (mSocket != null && !mSocket.isClosed()) {
            try {
                mSocket.close();
            } catch (IOException e) {
                RmDebugger.e(e, "GroupOwnerSocketHandler closeSocket IOException");
            }
        }
    }

}
