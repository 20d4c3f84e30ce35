/*
 * A runnable walk-through, with no assertions, that drives the RmData singleton through one server
 * session and then one client session over Wi-Fi P2P, using the WifiP2pRadio shadow and plain
 * loopback sockets for the far device. One receiver prints every RmData broadcast with the
 * controller status. Each step waits for the broadcast that ends it before the next call, because
 * init, pair, connect and disconnect finish asynchronously.
 */
package com.quatelin.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Looper;

import com.quatelin.data.controller.RmData;
import com.quatelin.data.model.ConnectionInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.wifip2p.WifiP2pRadio;

/**
 * What a caller of RmData does: a SERVER that a peer reaches on port 4545, then a CLIENT that pairs
 * with a group owner's device address and connects to it; prints what passed each way. Run with
 * mvn -q test -Dtest=RmDataExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiP2pRadio.class)
public class RmDataExample {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> heard = new ArrayList<>();

    @Test
    public void serverThenClient() throws Exception {
        IntentFilter filter = new IntentFilter();
        for (String a : new String[] {RmData.INITIALISING_SUCCESS, RmData.PAIRING_SUCCESS, RmData.CONNECTING_SUCCESS,
                RmData.MESSAGE_RECEIVED, RmData.MESSAGE_SENT, RmData.DISCONNECTED_SUCCESS}) filter.addAction(a);
        // The receiver is registered before any RmData call so no early broadcast is missed. It
        // reads the status on delivery, so each printed line shows the state that went with that
        // broadcast.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
                System.out.println("  broadcast " + intent.getAction() + ", status "
                        + RmData.getInstance(app).getControllerStatus(RmData.WIFI_P2P_PROTOCOL));
            }
        }, filter);
        RmData data = RmData.getInstance(app);

        System.out.println("SERVER");
        data.init(RmData.WIFI_P2P_PROTOCOL, RmData.SERVER);
        await(RmData.INITIALISING_SUCCESS);
        data.connect();
        await(RmData.CONNECTING_SUCCESS);
        // Once connected in server mode, the app listens on loopback port 4545, so the test plays
        // the peer by dialling in.
        try (Socket peer = new Socket(InetAddress.getLoopbackAddress(), 4545)) {
            talk(data, peer, "hello from the peer", "hello from the server");
        }
        data.disconnect();
        // A server that disconnects goes back to advertising, so this step ends with
        // INITIALISING_SUCCESS rather than DISCONNECTED_SUCCESS.
        await(RmData.INITIALISING_SUCCESS);
        data.teardown();
        // Flushes work still posted by teardown before the client run begins.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("CLIENT");
        WifiP2pDevice owner = new WifiP2pDevice();
        owner.deviceName = "Tablet";
        owner.deviceAddress = "0a:11:22:33:44:55";
        WifiP2pRadio.advertise(owner, "_rmwifip2p", "_presence._tcp.local.");
        // The group owner's socket must already listen before connect, because CONNECTING_SUCCESS
        // is awaited before accept; backlog 1 holds the app's connection until then, and accept
        // gives up after 30 seconds.
        try (ServerSocket groupOwner = new ServerSocket(4545, 1, InetAddress.getLoopbackAddress())) {
            groupOwner.setSoTimeout(30000);
            data.init(RmData.WIFI_P2P_PROTOCOL, RmData.CLIENT);
            await(RmData.INITIALISING_SUCCESS);
            data.pair(new ConnectionInfo(owner.deviceName, owner.deviceAddress, null));
            await(RmData.PAIRING_SUCCESS);
            data.connect();
            await(RmData.CONNECTING_SUCCESS);
            try (Socket peer = groupOwner.accept()) {
                talk(data, peer, "hello from the group owner", "hello from the client");
            }
        }
        data.disconnect();
        // A client keeps its pairing when it leaves the group, so it ends with
        // DISCONNECTED_SUCCESS.
        await(RmData.DISCONNECTED_SUCCESS);
        data.teardown();
    }

    /** The peer sends a length-prefixed message, then the app sends one back. */
    private void talk(RmData data, Socket peer, String in, String out) throws Exception {
        DataOutputStream os = new DataOutputStream(peer.getOutputStream());
        // A frame is a four-byte big-endian length, then the bytes. writeBytes keeps the low byte
        // of each char, so the length matches the byte count only for one-byte characters: "hello
        // from the peer" is 19 chars, giving the header 00 00 00 13.
        os.writeInt(in.length());
        os.writeBytes(in);
        System.out.println("peer -> app: " + await(RmData.MESSAGE_RECEIVED).getStringExtra(RmData.CONTENT));
        data.send(out);
        await(RmData.MESSAGE_SENT);
        DataInputStream is = new DataInputStream(peer.getInputStream());
        // The app answers with the same framing, so the length is read first, then exactly that
        // many bytes.
        byte[] message = new byte[is.readInt()];
        is.readFully(message);
        System.out.println("app -> peer: " + new String(message));
    }

    private Intent await(String action) throws InterruptedException {
        // Shares RmDataTest's wait loop, which also drops every broadcast received before the
        // match.
        return RmDataTest.await(heard, action);
    }
}
