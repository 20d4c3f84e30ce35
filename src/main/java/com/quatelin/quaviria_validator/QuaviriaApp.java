/*
 * Sets up the process-wide services when Android creates the application: time-zone data, a
 * file-backed logger configured from the build constants, crash reporting, and a log entry
 * describing the device and build. Static accessors hand out the instance, the application context
 * and the injection component to code without a Context. The component is built lazily by
 * getComponent or supplied by setComponent, so getDataManager and getRestService fail until one of
 * those has run. A connection listener on a port, 6789 by default, is started, stopped and
 * replaced through the flag isConnectionListenerRunning, which the start and stop methods check
 * before doing anything.
 */
package com.quatelin.quaviria_validator;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.data.remote.RestService;
import com.quatelin.quaviria_validator.injection.component.ApplicationComponent;
import com.quatelin.quaviria_validator.injection.component.DaggerApplicationComponent;
import com.quatelin.quaviria_validator.injection.module.ApplicationModule;
import com.quatelin.quaviria_validator.transfer.ConnectionListener;
import com.quatelin.debugger.RmDebugger;
import com.quatelin.logger.RmLogger;
import com.quatelin.logger.model.Config;
import com.quatelin.logger.utils.ClientType;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;

import net.danlew.android.joda.JodaTimeAndroid;

import timber.log.Timber;

public class QuaviriaApp extends Application {

    /**
     * Assigned only as the last step of onCreate, so getAppContext returns null before then.
     */
    private static Context mContext;
    /**
     * Set in the constructor, so getInstance works even before onCreate runs.
     */
    private static QuaviriaApp mInstance;
    /**
     * Static and shared by every caller; stays null until getComponent or setComponent is called.
     */
    private static ApplicationComponent mApplicationComponent;

    public ConnectionListener connListener;
    /**
     * Records whether startConnectionListener has run without a later stop; it does not track
     * whether the listener thread is still alive.
     */
    private boolean isConnectionListenerRunning = false;
    /**
     * Port for every listener created here; changed only by startConnectionListener(int).
     */
    private int myPort = 6789;

    public QuaviriaApp(){ mInstance = this; }

    /**
     * The cast throws ClassCastException if the application object is not a QuaviriaApp.
     */
    public static QuaviriaApp get(Context context) {
        return (QuaviriaApp) context.getApplicationContext();
    }

    public static Context getAppContext() {
        return QuaviriaApp.mContext;
    }

    public static QuaviriaApp getInstance() {
        return mInstance;
    }

    /**
     * Throws NullPointerException when the component has not yet been built or set.
     */
    public static DataManager getDataManager() {
        return mApplicationComponent.dataManager();
    }

    public static RestService getRestService() {
        return mApplicationComponent.restService();
    }

    private static final String LOGENTRIES_LOG = "LogentriesLogStorage.log";

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first so time-zone data is loaded before any later step uses Joda time.
        JodaTimeAndroid.init(this);

        // Create the connection listener
        connListener = new ConnectionListener(getApplicationContext(), myPort);

        //open/create the basic RM logger
        try {
            //set up logging file
            File file=new File(getFilesDir(), LOGENTRIES_LOG);
            // If creating the empty log file fails, the error is only printed and logger setup
            // continues.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    RmDebugger.i(file.getAbsolutePath());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            // Logger settings come from the build constants; the version code is passed as text,
            // for example 1002400 becomes "1002400".
            Config loggerConfig = new Config(
                    BuildConfig.DEBUG,
                    ClientType.getDriverApp(),
                    BuildConfig.ENVIRONMENT,
                    BuildConfig.AGENCY_VALUE,
                    Integer.toString(BuildConfig.VERSION_CODE),
                    BuildConfig.VERSION_NAME,
                    BuildConfig.APPLICATION_ID
            );
            // This is the only call that passes a Config; the later logging call passes only a
            // context and relies on this one having run.
            RmLogger.getInstance(getBaseContext(), loggerConfig);
        }catch (Exception e){
            // Any failure during logger setup is only logged, and startup continues.
            Timber.e(e.getMessage());
        }

        Fabric.with(this, new Crashlytics());

        //Log build, hardware and software info
        final String logMessage = ("\n"
                + "BUILD INFO\n"
                + "=================\n"
                + "Android Release: " + Build.VERSION.RELEASE + "\n"
                + "Incremental: " + Build.VERSION.INCREMENTAL + "\n"
                + "Codename: " + Build.VERSION.CODENAME + "\n"
                + "Build Type: " + Build.TYPE + "\n"
                + "Build Fingerprint: " + Build.FINGERPRINT + "\n"
                + "Build Tags: " + Build.TAGS + "\n"
                + "\n"
                + "HARDWARE INFO\n"
                + "==================\n"
                + "Hardware: " + Build.HARDWARE + "\n"
                + "Device: " + Build.BRAND + " | " + Build.MODEL + " | " + Build.DEVICE + "\n"
                + "Manufacturer: " + Build.MANUFACTURER + "\n"
                + "CPU: " + Build.CPU_ABI + "\n"
                + "CPU2: " + Build.CPU_ABI2 + "\n"
                + "Board: " + Build.BOARD + "\n"
                + "Bootloader: " + Build.BOOTLOADER + "\n"
                + "Board Name: " + Build.BOARD + "\n"
                + "Radio: " + Build.RADIO + "\n"
                + "Serial: " + Build.SERIAL + "\n"
                + "Display: " + Build.DISPLAY + "\n"
                + "Product: " + Build.PRODUCT + "\n");

        // Kept separate from the hardware block, but both are joined into a single log entry
        // below.
        final String logMessage2 = ("\n"
                + "SOFTWARE INFO\n"
                + "==================\n"
                + "Application Version: " + BuildConfig.VERSION_NAME + "\n");
        RmLogger.getInstance(getApplicationContext()).info(logMessage + logMessage2);
        // Set after all other setup, so code that runs earlier in onCreate still gets null from
        // getAppContext.
        mContext = getApplicationContext();
    }

    /**
     * The component is built on first use from an ApplicationModule wrapping this application,
     * then reused for every later call.
     */
    public ApplicationComponent getComponent() {
        if (mApplicationComponent == null) {
            mApplicationComponent = DaggerApplicationComponent.builder()
                    .applicationModule(new ApplicationModule(this))
                    .build();
        }
        return mApplicationComponent;
    }

    /**
     * Replaces the shared component for all static accessors; getComponent returns it afterwards
     * without building a new one.
     */
    public void setComponent(ApplicationComponent applicationComponent) {
        mApplicationComponent = applicationComponent;
    }

    /**
     * Does nothing when the flag is false, even if a listener object exists, such as the unstarted
     * one created in onCreate.
     */
    public void stopConnectionListener() {
        if (!isConnectionListenerRunning)
            return;
        if (connListener != null) {
            connListener.tearDown();
            connListener = null;
        }
        isConnectionListenerRunning = false;
    }

    /**
     * If the flag is set, returns at once. Otherwise a listener that is not alive, such as the one
     * made in onCreate, is interrupted and torn down. A fresh listener on myPort is then always
     * created and started.
     */
    public void startConnectionListener() {
        if (isConnectionListenerRunning)
            return;

        if (connListener == null)
            connListener = new ConnectionListener(getApplicationContext(), myPort);

        // Tear down a listener that isn't alive
        if (!connListener.isAlive()) {
            connListener.interrupt();
            connListener.tearDown();
            connListener = null;
        }

        // A new listener object is started each time instead of restarting an earlier one.
        connListener = new ConnectionListener(getApplicationContext(), myPort);
        connListener.start();
        isConnectionListenerRunning = true;
    }

    /**
     * Stores the port first; if a listener is already running, the new port only takes effect
     * after the listener is stopped and started again.
     */
    public void startConnectionListener(int port) {
        myPort = port;
        startConnectionListener();
    }

    /**
     * Stop comes first so the start is not skipped. For example,
     * restartConnectionListenerWith(7000) tears down the listener on 6789 and starts one on 7000.
     */
    public void restartConnectionListenerWith(int port) {
        stopConnectionListener();
        startConnectionListener(port);
    }

    /**
     * Reflects the flag only, not whether the listener thread is still alive.
     */
    public boolean isConnListenerRunning() {
        return isConnectionListenerRunning;
    }

    public int getPort() {
        return myPort;
    }

}
