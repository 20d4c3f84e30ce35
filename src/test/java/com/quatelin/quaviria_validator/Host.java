/*
 * Runs the validator app interactively inside a Robolectric JUnit test. A daemon thread copies
 * trimmed lines from standard input into a queue. The test thread advances the app 50 ms at a time
 * and takes at most one command per step, so every call into the app stays on the test thread.
 * Each command is split into words and sent to the host's card reader, network switch, tablet, GPS
 * feed, back-end server or job scheduler. The loop ends after host.seconds seconds or on quit, and
 * then the host is closed.
 */
package com.quatelin.quaviria_validator;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the validator under its host with its stand-ins until the given time
 * (-Dhost.seconds) has passed or the user types quit. Run by host.sh; the README lists the commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {

    @Test
    public void run() throws Exception {
        // The queue is the only state shared between the reader thread and the test thread;
        // LinkedBlockingQueue makes add and poll thread-safe.
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                // readLine returns null at end of input, which ends the thread; lines are stored
                // trimmed, so "quit " still matches.
                for (String line; (line = in.readLine()) != null; ) commands.add(line.trim());
            } catch (Exception ignored) {
            }
        });
        // A daemon thread blocked on standard input does not keep the JVM alive after the test
        // returns.
        input.setDaemon(true);
        input.start();
        AppHost host = new AppHost();
        host.print = true;
        host.launch();
        // Long.getLong reads the system property and falls back to 600; for example,
        // -Dhost.seconds=30 puts the end 30000 ms from now.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("host.seconds", 600);
        while (System.currentTimeMillis() < end) {
            // The app runs for 50 ms before each poll, and poll never blocks, so the app keeps
            // moving while no command arrives.
            host.run(50);
            String line = commands.poll();
            if (line == null || line.isEmpty()) continue;
            if (line.equals("quit")) break;
            // A failing command, such as "fix abc" or a missing word, is printed and the loop goes
            // on.
            try {
                command(host, line);
            } catch (Exception e) {
                System.out.println("host: " + e);
            }
        }
        // Reached on both timeout and quit, but an exception thrown from launch or run skips it.
        host.close();
    }

    private static void command(AppHost host, String line) throws Exception {
        List<String> words = new ArrayList<>();  // words, or "quoted words" for names with spaces
        // A double-quoted run becomes one word without its quotes; otherwise each run of
        // non-spaces is a word: route "Blue Line" 4 gives [route, Blue Line, 4].
        for (Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line); m.find(); )
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        String[] w = words.toArray(new String[0]);
        // The loop passes only non-empty lines, so w[0] always exists.
        String rest = line.substring(w[0].length()).trim();
        switch (w[0]) {
            // Card commands hand the whole line, command word included, to the reader.
            case "mifare": case "iso": case "bad": host.reader.present(line); break;
            // Any second word other than on turns the network off.
            case "net": host.network(w[1].equals("on")); break;
            case "id": host.activity.get().findViewById(R.id.ShowIDButton).performClick(); break;
            case "route": host.tablet.route(w[1], w[2]); break;
            // The fourth argument is optional and defaults to "0.0".
            case "location": host.tablet.location(w[1], w[2], w[3], w.length > 4 ? w[4] : "0.0"); break;
            case "sync": host.tablet.sync(); break;
            // The third number is optional and defaults to 1.0.
            case "fix": host.nmea.fix(Double.parseDouble(w[1]), Double.parseDouble(w[2]), w.length > 3 ? Double.parseDouble(w[3]) : 1.0); break;
            case "pause": host.nmea.pause(); break;
            case "stop": host.nmea.stopStream(); break;
            // The record is taken from the raw rest of the line rather than from the words, so
            // JSON containing spaces reaches the server whole.
            case "add": host.backend.add(w[1], rest.substring(w[1].length()).trim()); break;
            case "remove": host.backend.remove(w[1], w[2]); break;
            case "expire": host.backend.expireToken(); break;
            case "trips": System.out.println(host.backend.trips()); break;
            case "tripstatus": host.backend.setTripStatus(Integer.parseInt(w[1])); break;
            case "compact":
                // Runs every pending job once now, not only a compaction job.
                for (JobInfo job : ((JobScheduler) host.app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) host.runJob(job);
                break;
            case "png": host.png(w[1]); System.out.println("host: wrote " + w[1]); break;
            default: System.out.println("host: unknown command " + w[0]);
        }
    }
}
