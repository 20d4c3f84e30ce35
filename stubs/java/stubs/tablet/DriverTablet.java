// Stand-in for the driver's tablet: sends the validator's ConnectionListener (127.0.0.1:6789 by
// default) one Message JSON line a connection, its data a DataTransferModel (3001 route with this
// tablet's address and listening port, 3003 location, 3004 sync), and listens on its own port
// (6790 by default) for what the validator's DataTransferService writes back: one DataTransferModel
// JSON a connection, ended by the close (3005 route ack, 3002 card tap with a SmartcardTapDTO).
// Usage: DriverTablet [validatorHost [validatorPort [ownPort]]], then commands on stdin:
//   route <name> <lastStop> | location <stop> <lat> <lon> [acc] | sync | quit
// (names with spaces in double quotes)
package stubs.tablet;

import com.quatelin.paymodels.GsonProvider;
import com.quatelin.paymodels.models.Message;
import com.quatelin.paymodels.models.fixedroute.LocationDTO;
import com.quatelin.paymodels.models.fixedroute.RouteDTO;
import com.quatelin.paymodels.models.fixedroute.transfer.DataTransferModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriverTablet {

    private static final String OWN_IP = "127.0.0.1";

    private final String validatorHost;
    private final int validatorPort;
    private final int ownPort;
    private final List<DataTransferModel> received = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    public DriverTablet(String validatorHost, int validatorPort, int ownPort) {
        this.validatorHost = validatorHost;
        this.validatorPort = validatorPort;
        this.ownPort = ownPort;
    }

    public void start() throws IOException {
        server = new ServerSocket(ownPort, 50, InetAddress.getByName(OWN_IP));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    String json = new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    DataTransferModel m = GsonProvider.getGson().fromJson(json, DataTransferModel.class);
                    received.add(m);
                    System.out.println("tablet: received " + m.getRequestCode()
                            + (m.getRequestCode() == DataTransferModel.REQUEST_ROUTE_ACK ? " route ack"
                            : m.getRequestCode() == DataTransferModel.REQUEST_CARD_TAP ? " card tap " + m.getTransferableData()
                            : " " + json));
                } catch (IOException e) {
                    if (!server.isClosed()) System.out.println("tablet: receive failed: " + e);
                } catch (RuntimeException e) {
                    System.out.println("tablet: unreadable data: " + e);
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public void route(String routeName, String lastStopName) throws IOException {
        send(DataTransferModel.REQUEST_ROUTE, GsonProvider.getGson().toJson(
                new RouteDTO(OWN_IP, server.getLocalPort(), routeName, lastStopName)));
    }

    public void location(String stopName, String latitude, String longitude, String accuracy) throws IOException {
        send(DataTransferModel.REQUEST_LOCATION, GsonProvider.getGson().toJson(
                new LocationDTO(stopName, latitude, longitude, accuracy)));
    }

    public void sync() throws IOException {
        send(DataTransferModel.REQUEST_SYNC, null);
    }

    /** What the validator sent back, in order of arrival. */
    public List<DataTransferModel> received() {
        return received;
    }

    public void close() throws IOException {
        server.close();
    }

    private void send(int requestCode, String data) throws IOException {
        String line = GsonProvider.getGson().toJson(Message.modelMessage(new DataTransferModel(requestCode, data)));
        try (Socket s = new Socket(validatorHost, validatorPort)) {
            Writer w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            w.write(line + "\n");
            w.flush();
        }
        System.out.println("tablet: sent " + line);
    }

    public static void main(String[] args) throws IOException {
        DriverTablet tablet = new DriverTablet(args.length > 0 ? args[0] : "127.0.0.1",
                args.length > 1 ? Integer.parseInt(args[1]) : 6789, args.length > 2 ? Integer.parseInt(args[2]) : 6790);
        tablet.start();
        System.out.println("tablet: listening on " + OWN_IP + ":" + tablet.server.getLocalPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            List<String> t = new ArrayList<>();  // words, or "quoted words" for names with spaces
            for (Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line); m.find(); )
                t.add(m.group(1) != null ? m.group(1) : m.group(2));
            String[] a = t.isEmpty() ? new String[]{""} : t.toArray(new String[0]);
            try {
                switch (a[0]) {
                    case "route": tablet.route(a[1], a[2]); break;
                    case "location": tablet.location(a[1], a[2], a[3], a.length > 4 ? a[4] : "0.0"); break;
                    case "sync": tablet.sync(); break;
                    case "quit": tablet.close(); return;
                    case "": break;
                    default: System.out.println("tablet: route <name> <lastStop> | location <stop> <lat> <lon> [acc] | sync | quit");
                }
            } catch (IOException | RuntimeException e) {
                System.out.println("tablet: failed: " + e);
            }
        }
        tablet.close();
    }
}
