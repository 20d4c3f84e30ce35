/*
 * Runs the whole app in one Robolectric process against local servers. The constructor sets the
 * system properties the app reads and starts the backend, card reader, NMEA feed and driver
 * tablet; launch builds MainActivity; run and runUntil then move the app forward in real time
 * through step. Each step advances the main looper by the wall-clock milliseconds since the last
 * step, starts or destroys the services the app asked for, runs JobScheduler jobs whose interval
 * has passed and, when print is set, prints changes in the screen summary.
 */
package com.quatelin.quaviria_validator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.quatelin.quaviria_validator.service.SmartCardReader;
import com.quatelin.quaviria_validator.ui.main.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.backend.BackendServer;
import stubs.cardreader.CardReader;
import stubs.keystore.AndroidKeyStoreProvider;
import stubs.nmea.NmeaFeed;
import stubs.tablet.DriverTablet;

/**
 * The host part: starts the stand-ins on 127.0.0.1, points the app's settings at them, launches
 * MainActivity through the launcher intent and then does what Android does for a running app and
 * Robolectric leaves undone (services started and bound, scheduled jobs, main looper and clock in
 * real time). Used by {@link Host} and by the tests.
 */
public class AppHost {

    public static final int TABLET_PORT = 6790;

    public final QuaviriaApp app = (QuaviriaApp) RuntimeEnvironment.getApplication();
    public final BackendServer backend;
    public final CardReader reader;
    public final NmeaFeed nmea;
    public final DriverTablet tablet;
    public ActivityController<MainActivity> activity;
    public boolean print;
    /**
     * Live services keyed by class name, so repeated starts reuse one instance and a stop can
     * destroy it.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Uptime in milliseconds at which each job id is next due.
     */
    private final Map<Integer, Long> jobsDue = new HashMap<>();
    /**
     * Nanosecond mark up to which main-looper time has been advanced.
     */
    private long clock = System.nanoTime();
    /**
     * Last screen summary seen, so only changes get printed.
     */
    private String screen = "";

    public AppHost() throws IOException {
        // Retrofit delivers its callbacks on the main thread when it sees Android's VM, as on a device
        System.setProperty("java.vm.name", "Dalvik");
        // A fresh temporary folder per host keeps the keystore and reader socket files apart from
        // earlier runs.
        Path dir = Files.createTempDirectory("host");
        System.setProperty("quaviria.keystore.file", dir.resolve("keystore.p12").toString());
        AndroidKeyStoreProvider.install();
        backend = BackendServer.start(0, Paths.get("stubs/backend/data.json"));
        // AgencyInfoUrlInterceptor reads this property on every request, which sends the app's
        // calls to the port the backend reports.
        System.setProperty("quaviria.backend.url", "http://127.0.0.1:" + backend.port() + "/");
        System.setProperty("quaviria.vlu.ip", "127.0.0.1");
        Path socket = dir.resolve("reader.sock");
        System.setProperty(CardReader.SOCKET_PROPERTY, socket.toString());
        reader = new CardReader(socket);
        reader.start();
        nmea = new NmeaFeed(9901);
        nmea.start();
        tablet = new DriverTablet("127.0.0.1", 6789, TABLET_PORT);
        tablet.start();
        // A fixed ANDROID_ID keeps the device identity the same from run to run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5eed0000c0ffee01");
        app.setComponent(null);
    }

    /** Launches the app as the launcher does; the reader service is created for the screen's bind. */
    public AppHost launch() {
        // The service is created and registered before the activity is set up, because setup
        // triggers the screen's bind and bindService must return this binder. Keeping it in
        // services also stops step from creating a second instance when the app starts it.
        ServiceController<SmartCardReader> readerService = Robolectric.buildService(SmartCardReader.class).create();
        services.put(SmartCardReader.class.getName(), readerService);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartCardReader.class),
                readerService.get().onBind(null));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start and resume, so it is running when launch
        // returns.
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        return this;
    }

    /** Switches the device's active network off or on. */
    public void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Off leaves no active network, which NetworkUtil.isNetworkConnected reports as not
        // connected.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Lets the app run for the given real time. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        // A do-while, so even run(0) takes one step.
        do {
            step();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the condition holds or the time is up; tells which. */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before each 20 ms slice, so the call returns true at once if it
        // already holds and can run about one slice past the limit.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            run(20);
        }
        return true;
    }

    private void step() {
        long now = System.nanoTime();
        long elapsed = (now - clock) / 1_000_000;
        // Only whole milliseconds are taken off the mark, so the fraction carries over: 25.7 ms
        // since the mark idles 25 ms and leaves 0.7 ms for the next step.
        clock += elapsed * 1_000_000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed));
        Intent intent;
        // Each startService since the last step becomes a startCommand on the kept service for
        // that class, which is created from the first intent if none exists yet.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(serviceClass(name), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            String name = intent.getComponent().getClassName();
            // a service that is still bound stays alive after stopService
            if (!name.equals(SmartCardReader.class.getName()) && services.containsKey(name)) {
                services.remove(name).destroy();
            }
        }
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        long uptime = android.os.SystemClock.uptimeMillis();
        for (JobInfo job : jobs.getAllPendingJobs()) {
            // A newly seen job does not run at once: with interval 60000 and first seen at uptime
            // 1000, it is due at 61000, and after each run it is due again 60000 later.
            long due = jobsDue.computeIfAbsent(job.getId(), id -> uptime + job.getIntervalMillis());
            if (uptime >= due) {
                jobsDue.put(job.getId(), uptime + job.getIntervalMillis());
                runJob(job);
            }
        }
        if (print) {
            String shown = screen();
            if (!shown.equals(screen)) System.out.println("screen: " + shown);
            screen = shown;
        }
    }

    /** Runs a scheduled job now, as JobScheduler does when it is due; tells whether it is still running. */
    public boolean runJob(JobInfo job) {
        // Each run uses a new service instance, destroyed as soon as onStartJob returns even if it
        // reports work still running; the JobParameters passed is null.
        ServiceController<? extends Service> service = Robolectric.buildService(serviceClass(job.getService().getClassName())).create();
        boolean running = ((JobService) service.get()).onStartJob(null);
        service.destroy();
        return running;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> service = services.get(type.getName());
        // Null when the app never started that service or it has since been destroyed.
        return service == null ? null : type.cast(service.get());
    }

    public String text(int id) {
        return ((TextView) activity.get().findViewById(id)).getText().toString();
    }

    public boolean visible(int id) {
        return activity.get().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** What the landing screen shows. */
    public String screen() {
        // Empty before launch, or when the current layout has no MainText view.
        if (activity == null || activity.get().findViewById(R.id.MainText) == null) return "";
        StringBuilder shown = new StringBuilder();
        // The result reads like "[main text] no-internet id=…"; the card-tapped block joins
        // status, pass information when shown, extra and warning with " | ".
        if (visible(R.id.TapCardLayout)) shown.append('[').append(text(R.id.MainText)).append(']');
        if (visible(R.id.CardTappedRect)) {
            shown.append('[').append(text(R.id.PassStatusText)).append(" | ");
            if (visible(R.id.PassInformation)) shown.append(text(R.id.PassInformation)).append(" | ");
            shown.append(text(R.id.PassStatusExtra)).append(" | ").append(text(R.id.PassStatusWarning)).append(']');
        }
        if (visible(R.id.InternetIcon)) shown.append(" no-internet");
        if (visible(R.id.ValidatorIdText)) shown.append(" id=").append(text(R.id.ValidatorIdText));
        return shown.toString();
    }

    /** Writes a PNG of the screen. */
    public void png(String file) throws IOException {
        View root = activity.get().getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero size, so a view not yet laid out still gets a 1 by 1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void close() throws IOException {
        // Stops the servers in the reverse of the order the constructor started them.
        tablet.close();
        nmea.close();
        reader.close();
        backend.stop();
    }
}
