// Stand-in for the VLU's NMEA stream: a TCP server (127.0.0.1:9901 by default) that sends the
// current GGA sentence once a second to every connected client, like a GPS receiver at 1 Hz.
//   fix(lat, lon, hdop)   send a GGA fix built from decimal degrees (also resumes a pause)
//   pause()               stop sending, connections kept (the app sees readingPaused after 5 s)
//   stopStream()          close the connections (the feed keeps listening for a reconnect)
package stubs.nmea;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class NmeaFeed {

    private final int port;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private volatile double[] fix;
    private volatile boolean sending;

    public NmeaFeed(int port) {
        this.port = port;
    }

    public void start() throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    clients.add(s);
                    System.out.println("nmea: client connected " + s.getRemoteSocketAddress());
                } catch (IOException e) {
                    return;
                }
            }
        });
        daemon(() -> {
            while (!server.isClosed()) {
                String line = sending ? gga(fix[0], fix[1], fix[2]) : null;
                if (line != null) for (Socket s : clients) {
                    try {
                        OutputStream out = s.getOutputStream();
                        out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                    } catch (IOException e) {
                        clients.remove(s);
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
    }

    public void fix(double lat, double lon, double hdop) {
        fix = new double[]{lat, lon, hdop};
        sending = true;
    }

    public void pause() {
        sending = false;
    }

    public void stopStream() {
        sending = false;
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            clients.remove(s);
        }
    }

    public void close() throws IOException {
        stopStream();
        server.close();
    }

    /** A GGA sentence (fix quality 1, 8 satellites, time now in UTC) with its checksum. */
    static String gga(double lat, double lon, double hdop) {
        String body = String.format(Locale.ROOT, "GPGGA,%s,%s,%s,%s,%s,1,08,%.1f,0.0,M,0.0,M,,",
                LocalTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("HHmmss.00")),
                degMin(lat, 2), lat < 0 ? "S" : "N", degMin(lon, 3), lon < 0 ? "W" : "E", hdop);
        int sum = 0;
        for (char c : body.toCharArray()) sum ^= c;
        return String.format("$%s*%02X", body, sum);
    }

    private static String degMin(double value, int degDigits) {
        long m = Math.round(Math.abs(value) * 60 * 100000);  // whole 1e-5 minutes
        return String.format(Locale.ROOT, "%0" + degDigits + "d%08.5f", m / 6000000, (m % 6000000) / 100000.0);
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }
}
