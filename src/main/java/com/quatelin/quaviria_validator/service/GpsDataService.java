/*
 * Reads NMEA position sentences from a TCP stream and turns them into a stored location and stop
 * arrival and departure events. onCreate starts a timer that checks every two minutes when the
 * last fix arrived. After 60 quiet seconds it connects to the host and starts a SentenceReader
 * that reports GGA sentences back to this service. Each fix stores latitude, longitude and HDOP in
 * preferences. The stopArrived/deltaPull pair turns the first fix near a stop into one sync of the
 * three card tables and the first fix away from it into one batch of trips. The reader's start and
 * pause callbacks stop and start the data sync and upload services.
 */
package com.quatelin.quaviria_validator.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.quatelin.quaviria_validator.BuildConfig;
import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.quaviria_validator.R;
import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.data.model.Stop;
import com.quatelin.quaviria_validator.util.GPSUtil;
import com.quatelin.quaviria_validator.util.SmartcardUtil;
import com.quatelin.debugger.RmDebugger;
import com.quatelin.utils.network.NetworkUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import net.sf.marineapi.nmea.event.SentenceEvent;
import net.sf.marineapi.nmea.event.SentenceListener;
import net.sf.marineapi.nmea.io.SentenceReader;
import net.sf.marineapi.nmea.sentence.GGASentence;
import net.sf.marineapi.nmea.sentence.SentenceId;

import org.joda.time.DateTime;

public class GpsDataService extends Service implements SentenceListener {

    @Inject
    DataManager mDataManager;
    /**
     * Replaced by connect after a failed attempt and by readingStopped; closed in onDestroy.
     */
    private Socket socket;
    private SentenceReader sentenceReader;
    private Timer timer;
    /**
     * stopArrived and deltaPull change together: 0/false before an arrival, 1/true from arrival
     * until departure.
     */
    public int stopArrived = 0;
    public boolean deltaPull = false;
    /**
     * Set on every fix; checkStream compares it against a 60-second limit.
     */
    public DateTime lastGpsReceived;

    @Override
    public void onCreate() {
        super.onCreate();
        QuaviriaApp.getInstance().getComponent().inject(this);

        socket = new Socket();
        // Seeded 61 s in the past so the first timer check, at 0 delay, treats the stream as stale
        // and connects, even when it runs in the same millisecond.
        lastGpsReceived = new DateTime().minusSeconds(61);
        try {
            timer = new Timer();
            // The socket work in checkStream runs on the timer's own thread, not the main thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Errors from checkStream, such as both connect attempts failing, are
                        // caught here, because an exception escaping a TimerTask would cancel the
                        // whole Timer.
                        checkStream();
                    } catch (Exception e) {
                        RmDebugger.e(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }, 0, 120000); // 0 delay, 2 minute loop
        } catch (Exception e) {
            RmDebugger.e(e.getMessage());
            e.printStackTrace();
        }
    }

    public void checkStream() throws Exception {
        // With checks every 120 s, a stream that goes quiet is replaced at the first check more
        // than 60 s after its last fix, so 60 to 180 s later.
        if (lastGpsReceived != null && lastGpsReceived.isBefore(new DateTime().minusSeconds(60))) {
            RmDebugger.i("Last GPS received more than 60 seconds ago.");
            if(socket.isConnected()){
                // The quiet stream's reader is stopped, without reporting to this service, and its
                // socket closed. A closed Socket cannot connect again, so connect() lands in its
                // catch and retries on a new Socket.
                sentenceReader.removeSentenceListener(this);
                sentenceReader.stop();
                socket.close();
                connect();
            } else {
                connect();
            }
        }
    }

    private void connect() throws Exception {
        // Offline, nothing is tried; lastGpsReceived stays stale, so the next tick tries again.
        if(NetworkUtil.isNetworkConnected(getApplicationContext())) {
            RmDebugger.i("GpsDataService ==> Connecting...");
            // The system property, when set, overrides the build-time address.
            final String host = System.getProperty("quaviria.vlu.ip", BuildConfig.VLU_IP);
            final int port = 9901;
            InetSocketAddress sockaddr = new InetSocketAddress(host, port);
            try {
                // Blocks for up to 3 s, which is why this runs on the timer thread.
                socket.connect(sockaddr, 3000); // 3 second timeout
            } catch (IOException e) {
                e.printStackTrace();
                // One retry on a new Socket; if it fails as well, the IOException propagates to
                // the TimerTask catch.
                socket = new Socket();
                socket.connect(sockaddr, 3000); // 3 second timeout
            }
            sentenceReader = new SentenceReader(socket.getInputStream());
            // Only GGA sentences are registered, which is what makes the cast in sentenceRead
            // hold.
            sentenceReader.addSentenceListener(this, SentenceId.GGA);
            sentenceReader.start();
        }
    }

    @Override
    public void readingPaused() {
        RmDebugger.i("GPS Reading Paused");
        // Stream paused: restart the sync services and clear the stored location. The socket is
        // kept, so the stream can resume on it; the next check replaces it once it has been quiet
        // for 60 seconds.
        getApplicationContext().startService(new Intent(getApplicationContext(), DataSyncService.class));
        getApplicationContext().startService(new Intent(getApplicationContext(), UploadPayTripService.class));
        resetLocationValues();
    }

    @Override
    public void readingStarted() {
        RmDebugger.i("GPS Reading Started");
        // While fixes are flowing, both sync services are stopped; readingPaused starts them
        // again.
        getApplicationContext().stopService(new Intent(getApplicationContext(), DataSyncService.class));
        getApplicationContext().stopService(new Intent(getApplicationContext(), UploadPayTripService.class));
    }

    @Override
    public void readingStopped() {
        RmDebugger.i("GPS Reading Stopped");
        resetLocationValues();
        // A fresh, unconnected socket makes the next stale check take the plain connect branch.
        socket = new Socket();
    }

    @Override
    public void sentenceRead(SentenceEvent event) {
        // Stamped before any parsing, so any GGA sentence read counts as a live stream.
        lastGpsReceived = new DateTime();

        GGASentence sentence = (GGASentence) event.getSentence();
        RmDebugger.i("GGA Position: " + sentence.getPosition().getLatitude() + ", " + sentence.getPosition().getLongitude() + " Quality: " + sentence.getHorizontalDOP());
        double lat = sentence.getPosition().getLatitude();
        double lon = sentence.getPosition().getLongitude();

        mDataManager.getPreferencesHelper().setSharedPreferenceString(getApplicationContext().getResources().getString(R.string.pref_lat_key), Double.toString(sentence.getPosition().getLatitude()));
        mDataManager.getPreferencesHelper().setSharedPreferenceString(getApplicationContext().getResources().getString(R.string.pref_lon_key), Double.toString(sentence.getPosition().getLongitude()));
        mDataManager.getPreferencesHelper().setSharedPreferenceString(getApplicationContext().getResources().getString(R.string.pref_accuracy_key), Double.toString(sentence.getHorizontalDOP()));

        // A null result counts as not at any stop, i.e. moving.
        Stop closestStop = GPSUtil.getClosestStop(mDataManager, lat, lon);
        if (closestStop != null) { // Arriving or Waiting at stop
            // E.g. fixes near, near, away, away log arrived (with one sync), already at stop, left
            // stop (with one batch of trips), bus in motion.
            if (isArrivedAtStop()) {
                RmDebugger.i("Arrived at stop");
                mDataManager.getPreferencesHelper().setSharedPreferenceString(getApplicationContext().getResources().getString(R.string.pref_key_vlu_stopname), closestStop.getStopName());
                SmartcardUtil.getSmartcardSyncData(mDataManager, getApplicationContext());
                SmartcardUtil.getPassSyncData(mDataManager, getApplicationContext());
                SmartcardUtil.getExternalSmartcardSyncData(mDataManager, getApplicationContext());
            } else {
                RmDebugger.i("Already at stop");
            }
        } else {
            if (hasLeftStop()) {
                SmartcardUtil.batchCreateTrips(mDataManager, getApplicationContext());
                RmDebugger.i("Left stop");
            } else {
                RmDebugger.i("Bus in motion");
            }
        }
    }

    /**
     * Returns true once per arrival; later calls return false until hasLeftStop resets the pair.
     */
    public boolean isArrivedAtStop() {
        if (stopArrived == 0 && !deltaPull) {
            stopArrived = 1;
            deltaPull = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for the first away fix after an arrival; away fixes with no prior arrival return
     * false.
     */
    public boolean hasLeftStop() {
        if (stopArrived == 1) {
            stopArrived = 0;
            deltaPull = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Leaves stopArrived and deltaPull unchanged, so a departure after a reset still creates
     * trips.
     */
    public void resetLocationValues() {
        mDataManager.getPreferencesHelper().setSharedPreferenceString(getApplicationContext().getResources().getString(R.string.pref_lat_key), "0.0");
        mDataManager.getPreferencesHelper().setSharedPreferenceString(getApplicationContext().getResources().getString(R.string.pref_lon_key), "0.0");
        mDataManager.getPreferencesHelper().setSharedPreferenceString(getApplicationContext().getResources().getString(R.string.pref_accuracy_key), "0.0");
        mDataManager.getPreferencesHelper().setSharedPreferenceString(getApplicationContext().getResources().getString(R.string.pref_key_vlu_stopname), "");
    }

    /**
     * The timer, the reader and the socket end with the service; onCreate starts them again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // sentenceReader is null if connect never ran, for instance when the network was down at
        // every check.
        timer.cancel();
        if (sentenceReader != null) {
            sentenceReader.stop();
        }
        try {
            socket.close();
        } catch (IOException e) {
            RmDebugger.e(e.getMessage());
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
