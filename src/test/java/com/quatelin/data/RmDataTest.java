/*
 * Drives the RmData singleton over Wi-Fi P2P under Robolectric with the WifiP2pRadio shadow. It
 * checks the controller status at each step, length-prefixed framing in both directions, discovery
 * of the paired group owner among other devices, and that the LAN and Bluetooth protocols refuse
 * to start. Every broadcast is stored with the status read on delivery, and await pumps the main
 * looper until a wanted action appears, so each assertion sees the state that went with that
 * broadcast.
 */
package com.quatelin.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;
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

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.wifip2p.WifiP2pRadio;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiP2pRadio.class)
public class RmDataTest {

    private static final String P2P = RmData.WIFI_P2P_PROTOCOL;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> heard = new ArrayList<>();
    private RmData data;

    @Before
    public void setUp() throws Exception {
        // both are process-wide singletons holding the previous test's application
        ReflectionHelpers.setStaticField(RmData.class, "mRmData", null);
        Class<?> controller = Class.forName("com.quatelin.data.controller.WifiP2pController");
        ReflectionHelpers.setStaticField(controller, "mWifiController", null);
        // After the reset, getInstance builds a new RmData on this test's application.
        data = RmData.getInstance(app);
        IntentFilter filter = new IntentFilter();
        // These are all the actions the tests await; any action left out would never reach heard,
        // and await would time out.
        for (String a : new String[] {RmData.INITIALISING_SUCCESS, RmData.PAIRING_SUCCESS, RmData.PAIRING_FAILED,
                RmData.CONNECTING_SUCCESS, RmData.CONNECTING_FAILED, RmData.DISCONNECTED_SUCCESS, RmData.MESSAGE_SENT,
                RmData.MESSAGE_SEND_FAILED, RmData.MESSAGE_RECEIVED, RmData.PEERS_UPDATED, RmData.PEERS_CLEARED,
                RmData.CONNECTION_INFO_UPDATED}) filter.addAction(a);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                assertEquals(P2P, intent.getStringExtra(RmData.PROTOCOL_KEY));
                // The intent is copied with the status read now, because by the time a test looks
                // at it the status may have moved on.
                heard.add(new Intent(intent).putExtra("status", data.getControllerStatus(P2P)));
            }
        }, filter);
    }

    @Test
    public void serverAdvertisesOwnsTheGroupAndFramesMessagesBothWays() throws Exception {
        data.init(P2P, RmData.SERVER);
        // init returns with the status INITIALISING, and INITIALISED comes with the success
        // broadcast.
        assertEquals(RmData.INITIALISING, data.getControllerStatus(P2P));
        assertEquals(RmData.INITIALISED, status(RmData.INITIALISING_SUCCESS));
        data.connect();
        assertEquals(RmData.CONNECTING, data.getControllerStatus(P2P));
        assertEquals(RmData.CONNECTED, status(RmData.CONNECTING_SUCCESS));
        await(RmData.CONNECTION_INFO_UPDATED);
        assertEquals("02:00:00:00:00:00", data.getConnectionInfo(P2P).getDeviceAddress());
        assertEquals(RmData.CONNECTED, status(RmData.PEERS_UPDATED));

        try (Socket peer = new Socket(InetAddress.getLoopbackAddress(), 4545)) {
            // two frames in one write, the second longer than one 8192-byte read chunk
            String big = "x".repeat(10000);
            // A single write carries both frames: length 5 and "first", then length 10000 and the
            // big body, 10013 bytes in all. The reader has to split frames and keep reading across
            // chunks.
            ByteArrayOutputStream frames = new ByteArrayOutputStream();
            DataOutputStream os = new DataOutputStream(frames);
            os.writeInt(5);
            os.writeBytes("first");
            os.writeInt(big.length());
            os.writeBytes(big);
            peer.getOutputStream().write(frames.toByteArray());
            assertEquals("first", await(RmData.MESSAGE_RECEIVED).getStringExtra(RmData.CONTENT));
            // The first await removed the first MESSAGE_RECEIVED, so this call gets the second
            // one.
            assertEquals(big, await(RmData.MESSAGE_RECEIVED).getStringExtra(RmData.CONTENT));

            data.send("reply");
            await(RmData.MESSAGE_SENT);
            DataInputStream is = new DataInputStream(peer.getInputStream());
            byte[] reply = new byte[9];
            is.readFully(reply);
            // The reply is framed as length 5 in four big-endian bytes, then the ASCII text, nine
            // bytes in all.
            assertArrayEquals(new byte[] {0, 0, 0, 5, 'r', 'e', 'p', 'l', 'y'}, reply);
        }

        data.disconnect();
        assertEquals(RmData.DISCONNECTING, data.getControllerStatus(P2P));
        // a server that leaves its group is back to advertising
        assertEquals(RmData.INITIALISED, status(RmData.INITIALISING_SUCCESS));
        data.teardown();
        assertEquals(RmData.NOT_INITIALISED, status(RmData.PEERS_CLEARED));
    }

    @Test
    public void clientPairsFindsTheOwnerByDiscoveryAndConnects() throws Exception {
        data.init(P2P, RmData.CLIENT);
        assertEquals(RmData.INITIALISED, status(RmData.INITIALISING_SUCCESS));
        // Sending before a connection reports failure by broadcast, not by exception.
        data.send("too early");
        await(RmData.MESSAGE_SEND_FAILED);
        data.connect();
        // connect before pair fails, and the status broadcast with the failure must be PAIRED.
        assertEquals(RmData.PAIRED, status(RmData.CONNECTING_FAILED));
        data.pair(new ConnectionInfo("Tablet", null, null));
        // A ConnectionInfo without a device address is refused, and the status stays INITIALISED.
        assertEquals(RmData.INITIALISED, status(RmData.PAIRING_FAILED));

        WifiP2pDevice owner = new WifiP2pDevice();
        owner.deviceName = "Tablet";
        owner.deviceAddress = "0a:11:22:33:44:55";
        // The service name is advertised in upper case, unlike in RmDataExample, and the owner is
        // still expected to be found.
        WifiP2pRadio.advertise(owner, "_RMWIFIP2P", "_presence._tcp.local.");
        // a device not paired with, found after the owner: joining its group would replace the owner's
        WifiP2pDevice other = new WifiP2pDevice();
        other.deviceName = "Other";
        other.deviceAddress = "0a:00:00:00:00:99";
        WifiP2pRadio.advertise(other, "_rmwifip2p", "_presence._tcp.local.");
        // The socket listens before connect; backlog 1 holds the client's connection until accept,
        // which gives up after 30 seconds.
        try (ServerSocket groupOwner = new ServerSocket(4545, 1, InetAddress.getLoopbackAddress())) {
            groupOwner.setSoTimeout(30000);
            data.pair(new ConnectionInfo(owner.deviceName, owner.deviceAddress, null));
            assertEquals(RmData.PAIRED, status(RmData.PAIRING_SUCCESS));
            data.connect();
            assertEquals(RmData.CONNECTED, status(RmData.CONNECTING_SUCCESS));
            await(RmData.PEERS_UPDATED);
            // Other was advertised as well, yet the first peer listed must be the owner.
            assertEquals(owner.deviceAddress, data.getPeersList(P2P).get(0).getDeviceAddress());
            assertEquals(owner.deviceAddress, data.getPairedDevice().getDeviceAddress());

            try (Socket peer = groupOwner.accept()) {
                // the length header comes in two parts
                peer.getOutputStream().write(new byte[] {0, 0});
                Thread.sleep(200);
                // With the two zero bytes sent 200 ms earlier, the header reads 00 00 00 02, so
                // the reader must wait for all four header bytes before taking the two-byte body
                // "hi".
                peer.getOutputStream().write(new byte[] {0, 2, 'h', 'i'});
                assertEquals("hi", await(RmData.MESSAGE_RECEIVED).getStringExtra(RmData.CONTENT));
                data.send("ack");
                await(RmData.MESSAGE_SENT);
                DataInputStream is = new DataInputStream(peer.getInputStream());
                assertEquals(3, is.readInt());
                assertEquals('a', is.read());
            }
        }
        data.disconnect();
        // A client that disconnects keeps its pairing, so the status returns to PAIRED.
        assertEquals(RmData.PAIRED, status(RmData.DISCONNECTED_SUCCESS));
        data.teardown();
        assertEquals(RmData.NOT_INITIALISED, status(RmData.PEERS_CLEARED));
        assertNull(data.getPairedDevice());
    }

    @Test
    public void lanAndBluetoothRefuseByDesign() {
        // init for LAN or Bluetooth throws at once, in either role.
        assertThrows(UnsupportedOperationException.class, () -> data.init(RmData.LAN_PROTOCOL, RmData.SERVER));
        assertThrows(UnsupportedOperationException.class, () -> data.init(RmData.BLUETOOTH_PROTOCOL, RmData.CLIENT));
    }

    private String status(String action) throws InterruptedException {
        return await(action).getStringExtra("status");
    }

    private Intent await(String action) throws InterruptedException {
        return await(heard, action);
    }

    /** Runs the main looper until the broadcast arrives, dropping what came before it. */
    static Intent await(List<Intent> heard, String action) throws InterruptedException {
        // Polls every 10 ms for up to 30 seconds of real time.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < heard.size(); i++) {
                if (heard.get(i).getAction().equals(action)) {
                    Intent intent = heard.get(i);
                    // The match and everything before it are removed, so a second await for the
                    // same action finds the next one: with heard holding [A, B, A], awaiting A
                    // returns the first A and leaves [B, A].
                    heard.subList(0, i + 1).clear();
                    return intent;
                }
            }
        }
        fail("no " + action);
        // Unreachable, because fail throws AssertionError; Java still requires a return here.
        return null;
    }
}
