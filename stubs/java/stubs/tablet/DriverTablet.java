// Stand-in for the driver's tablet: sends the validator's ConnectionListener (127.0.0.1:6789 by
// default) one Message JSON line a connection, its data a DataTransferModel (3001 route with this
// tablet's address and listening port, 3003 location, 3004 sync), and listens on its own port
// (6790 by default) for what the validator's DataTransferService writes back: one DataTransferModel
// JSON a connection, ended by the close (3005 route ack, 3002 card tap with a SmartcardTapDTO).
package stubs.tablet;

import com.quatelin.paymodels.GsonProvider;
import com.quatelin.paymodels.models.Message;
import com.quatelin.paymodels.models.fixedroute.LocationDTO;
import com.quatelin.paymodels.models.fixedroute.RouteDTO;
import com.quatelin.paymodels.models.fixedroute.transfer.DataTransferModel;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
}
