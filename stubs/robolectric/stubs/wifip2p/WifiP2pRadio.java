// Stand-in for the Wi-Fi Direct radio: a Robolectric shadow of WifiP2pManager (register it with
// @Config(shadows = WifiP2pRadio.class)) adding what Robolectric's ShadowWifiP2pManager lacks: local
// services, DNS-SD service requests and discovery (it reports the services that peers in range
// advertise, see advertise()), and group forming: createGroup makes this device the group owner,
// connect joins the group of config.deviceAddress, removeGroup ends it; each sets the built-in
// shadow's group and connection info (group owner on 127.0.0.1, the peer is on this machine) and
// sends the WIFI_P2P_CONNECTION_CHANGED broadcast the device sends. Answers go to the channel's looper.
package stubs.wifip2p;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.ActionListener;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.net.wifi.p2p.nsd.WifiP2pServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pServiceRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;

/**
 * Keeps advertised peer services, service requests and the DNS-SD listener in static fields shared
 * by every instance, and posts every answer and broadcast through the handler made in the latest
 * initialize call, so initialize must come first. form builds the group and connection info that
 * createGroup and connect set before calling up to the built-in shadow.
 */
@Implements(WifiP2pManager.class)
public class WifiP2pRadio extends ShadowWifiP2pManager {

    private static final List<Object[]> peerServices = new ArrayList<>();
    private static final List<WifiP2pServiceRequest> requests = new ArrayList<>();
    private static WifiP2pManager.DnsSdServiceResponseListener serviceListener;
    private static Handler handler;

    /** A peer in range advertises a DNS-SD service. */
    public static void advertise(WifiP2pDevice device, String instanceName, String registrationType) {
        peerServices.add(new Object[] {device, instanceName, registrationType});
    }

    @Implementation
    protected Channel initialize(Context context, Looper looper, WifiP2pManager.ChannelListener listener) {
        handler = new Handler(looper);
        return super.initialize(context, looper, listener);
    }

    /**
     * Succeeds without registering info, unlike WifiP2pManager, where peers can then discover the
     * local service.
     */
    @Implementation
    protected void addLocalService(Channel c, WifiP2pServiceInfo info, ActionListener listener) {
        answer(listener, 0);
    }

    @Implementation
    protected void clearLocalServices(Channel c, ActionListener listener) {
        answer(listener, 0);
    }

    /**
     * The TXT record listener is dropped, so unlike WifiP2pManager no TXT record callbacks ever
     * arrive.
     */
    @Implementation
    protected void setDnsSdResponseListeners(Channel c, WifiP2pManager.DnsSdServiceResponseListener servListener,
                                             WifiP2pManager.DnsSdTxtRecordListener txtListener) {
        serviceListener = servListener;
    }

    @Implementation
    protected void addServiceRequest(Channel c, WifiP2pServiceRequest req, ActionListener listener) {
        requests.add(req);
        answer(listener, 0);
    }

    @Implementation
    protected void removeServiceRequest(Channel c, WifiP2pServiceRequest req, ActionListener listener) {
        requests.remove(req);
        answer(listener, 0);
    }

    @Implementation
    protected void discoverServices(Channel c, ActionListener listener) {
        if (requests.isEmpty()) {
            answer(listener, WifiP2pManager.NO_SERVICE_REQUESTS);
            return;
        }
        answer(listener, 0);
        for (Object[] s : new ArrayList<>(peerServices)) {
            handler.post(() -> {
                if (serviceListener != null)
                    serviceListener.onDnsSdServiceAvailable((String) s[1], (String) s[2], (WifiP2pDevice) s[0]);
            });
        }
    }

    @Implementation
    protected void createGroup(Channel c, ActionListener listener) {
        WifiP2pDevice self = new WifiP2pDevice();
        self.deviceName = Build.MODEL;
        self.deviceAddress = "02:00:00:00:00:00";
        form(c, self, true);
        super.createGroup(c, listener);
        announce(true);
    }

    /**
     * This device always joins as client, whereas on a device negotiation, weighted by
     * config.groupOwnerIntent, decides who owns the group.
     */
    @Implementation
    protected void connect(Channel c, WifiP2pConfig config, ActionListener listener) {
        WifiP2pDevice owner = new WifiP2pDevice();
        owner.deviceAddress = config.deviceAddress;
        owner.deviceName = config.deviceAddress;
        for (Object[] s : peerServices)
            if (((WifiP2pDevice) s[0]).deviceAddress.equals(config.deviceAddress)) owner = (WifiP2pDevice) s[0];
        form(c, owner, false);
        super.connect(c, config, listener);
        announce(true);
    }

    @Implementation
    protected void removeGroup(Channel c, ActionListener listener) {
        setGroupInfo(c, null);
        setConnectionInfo(c, new WifiP2pInfo());
        super.removeGroup(c, listener);
        announce(false);
    }

    private void form(Channel c, WifiP2pDevice owner, boolean isOwner) {
        WifiP2pGroup group = new WifiP2pGroup();
        group.setOwner(owner);
        group.setIsGroupOwner(isOwner);
        group.setNetworkName("DIRECT-" + owner.deviceName);
        if (isOwner) group.setPassphrase(UUID.randomUUID().toString().substring(0, 8));
        setGroupInfo(c, group);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = isOwner;
        info.groupOwnerAddress = InetAddress.getLoopbackAddress();
        setConnectionInfo(c, info);
    }

    private static void announce(boolean connected) {
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI_P2P, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        Intent intent = new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, networkInfo);
        handler.post(() -> RuntimeEnvironment.getApplication().sendBroadcast(intent));
    }

    private static void answer(ActionListener listener, int failure) {
        if (listener == null) return;
        handler.post(() -> {
            if (failure == 0) listener.onSuccess();
            else listener.onFailure(failure);
        });
    }
}
