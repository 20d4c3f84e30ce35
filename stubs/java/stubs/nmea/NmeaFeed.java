// Stand-in for the VLU's NMEA stream: a TCP server (127.0.0.1:9901 by default) that sends the
// current GGA sentence once a second to every connected client, like a GPS receiver at 1 Hz.
// Commands on stdin, or lines of a file played one a second with `file <path>`:
//   fix <lat> <lon> [hdop]   send a GGA fix built from decimal degrees (also resumes a pause)
//   $...                     send this raw sentence as is (also resumes a pause)
//   pause                    stop sending, connections kept (the app sees readingPaused after 5 s)
//   stop                     close the connections (the feed keeps listening for a reconnect)
//   quit
package stubs.nmea;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
    private volatile String raw;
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
                String line = sending ? (raw != null ? raw : gga(fix[0], fix[1], fix[2])) : null;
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
        raw = null;
        sending = true;
    }

    public void raw(String sentence) {
        raw = sentence;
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

    private boolean command(String line) throws IOException {
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "fix":
                fix(Double.parseDouble(a[1]), Double.parseDouble(a[2]), a.length > 3 ? Double.parseDouble(a[3]) : 1.0);
                break;
            case "pause":
                pause();
                break;
            case "stop":
                stopStream();
                break;
            case "file":
                for (String l : Files.readAllLines(Paths.get(a[1]))) {
                    if (l.isBlank() || l.startsWith("#")) continue;
                    System.out.println("nmea: " + l);
                    command(l);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return true;
                    }
                }
                break;
            case "quit":
                return false;
            case "":
                break;
            default:
                if (a[0].startsWith("$")) raw(line.trim());
                else System.out.println("nmea: fix <lat> <lon> [hdop] | $<sentence> | file <path> | pause | stop | quit");
        }
        return true;
    }

    public static void main(String[] args) throws IOException {
        NmeaFeed feed = new NmeaFeed(args.length > 0 ? Integer.parseInt(args[0]) : 9901);
        feed.start();
        System.out.println("nmea: listening on 127.0.0.1:" + feed.port);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                if (!feed.command(line)) break;
            } catch (RuntimeException e) {
                System.out.println("nmea: bad command: " + e);
            }
        }
        feed.close();
    }
}
