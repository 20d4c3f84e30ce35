/*
 * Feeds NMEA fixes through the host's simulated stream while the app runs, and checks what
 * GpsDataService does with them. It stores position and accuracy, names the stop and syncs when a
 * fix arrives near one, and uploads trips on departure. A pause resets the location and restarts
 * the sync and upload services. A quiet stream is replaced and its reader thread ended. Reader
 * threads are found by scanning all thread stacks for the marine API's AbstractDataReader; those
 * alive before the test are set aside so that only this launch's readers are counted.
 */
package com.quatelin.quaviria_validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.quatelin.quaviria_validator.data.local.PreferencesHelper;
import com.quatelin.quaviria_validator.data.model.ExternalSmartcard;
import com.quatelin.quaviria_validator.data.model.Pass;
import com.quatelin.quaviria_validator.data.model.Smartcard;
import com.quatelin.quaviria_validator.data.model.Stop;
import com.quatelin.quaviria_validator.data.model.StorePayTrip;
import com.quatelin.quaviria_validator.service.DataSyncService;
import com.quatelin.quaviria_validator.service.GpsDataService;
import com.quatelin.quaviria_validator.service.UploadPayTripService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.sf.marineapi.nmea.io.AbstractDataReader;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: the VLU's NMEA stream through GpsDataService as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class GpsFeedTest {

    private static final double AWAY_LAT = 43.4850, AWAY_LON = -110.7800;  // over 1 km from every stop
    private static final double STOP_LAT = 43.4799, STOP_LON = -110.7624;  // Town Square

    @Test
    public void fixesTrackArrivalDepartureAndPause() throws Exception {
        Set<Thread> earlier = readers();  // readers left by other tests' launches
        AppHost host = new AppHost();
        try {
            // Set before launch, so the stream carries a fix from the start.
            host.nmea.fix(AWAY_LAT, AWAY_LON, 1.5);
            host.launch();
            // the live stream has stopped the sync and upload services; the data is in
            assertTrue(host.runUntil(() -> "1.5".equals(pref(R.string.pref_accuracy_key)) && count(Stop.class) == 3
                    && count(Pass.class) == 3 && count(Smartcard.class) == 3 && count(ExternalSmartcard.class) == 2
                    && host.service(DataSyncService.class) == null && host.service(UploadPayTripService.class) == null, 60000));
            assertEquals(AWAY_LAT, Double.parseDouble(pref(R.string.pref_lat_key)), 1e-6);
            assertEquals(AWAY_LON, Double.parseDouble(pref(R.string.pref_lon_key)), 1e-6);
            // The empty fallback lets this pass whether the stop name is stored empty or not
            // stored at all.
            assertEquals("", pref(R.string.pref_key_vlu_stopname, ""));
            host.run(2000);  // lets the launch's full downloads finish before the back-end changes

            // arrival: stop name and the three delta syncs
            host.backend.add("smartcards", "{\"cardid\":\"1000000000000091\",\"status\":1,\"user_id\":91}");
            host.backend.add("passes", "{\"pass_id\":901,\"name\":\"Added\",\"user_id\":91,\"state\":\"ACTIVE\"}");
            host.backend.add("externalcards", "{\"cardnumber\":\"1111222233334444\",\"type\":\"Ski\",\"status\":\"ACTIVE\"}");
            // A fix at Town Square counts as arriving at the stop.
            host.nmea.fix(STOP_LAT, STOP_LON, 1.0);
            assertTrue(host.runUntil(() -> "Town Square".equals(pref(R.string.pref_key_vlu_stopname)) && count(Smartcard.class) == 4
                    && count(Pass.class) == 4 && count(ExternalSmartcard.class) == 3, 30000));

            // a later fix at the same stop does not sync again
            host.backend.add("smartcards", "{\"cardid\":\"1000000000000092\",\"status\":1,\"user_id\":92}");
            host.nmea.fix(STOP_LAT + 0.00004, STOP_LON, 1.0);  // about 4 m on
            // Waits for the shifted latitude, so the fix is known to be handled before checking
            // that no sync followed.
            assertTrue(host.runUntil(() -> Math.abs(Double.parseDouble(pref(R.string.pref_lat_key)) - STOP_LAT - 0.00004) < 1e-6, 30000));
            host.run(3000);
            // The card added above is still absent, so staying at the same stop did not sync.
            assertEquals(4, count(Smartcard.class));

            // a tap at the stop keeps the stop's name; departure uploads it
            host.reader.present("mifare 04A1B2C3 1000000000000011");
            assertTrue(host.runUntil(() -> count(StorePayTrip.class) == 1, 30000));
            // Nothing is uploaded while the vehicle is still at the stop.
            assertEquals(0, host.backend.trips().size());
            host.nmea.fix(AWAY_LAT, AWAY_LON, 1.0);
            // Moving away uploads the trip and removes it from the store.
            assertTrue(host.runUntil(() -> host.backend.trips().size() == 1 && count(StorePayTrip.class) == 0, 30000));
            JsonObject trip = host.backend.trips().get(0);
            // The uploaded trip carries the stop name from the time of the tap.
            assertEquals("Town Square", trip.get("stop_name").getAsString());
            assertEquals("1000000000000011", trip.get("card_number").getAsString());

            // pause: location and stop name reset, sync and upload services started again
            host.nmea.pause();
            assertTrue(host.runUntil(() -> "".equals(pref(R.string.pref_key_vlu_stopname)), 30000));  // written last
            // Coordinates and accuracy are reset to the string "0.0".
            assertEquals("0.0", pref(R.string.pref_lat_key));
            assertEquals("0.0", pref(R.string.pref_lon_key));
            assertEquals("0.0", pref(R.string.pref_accuracy_key));
            // The sync service is waited for and the upload service is checked straight after.
            assertTrue(host.runUntil(() -> host.service(DataSyncService.class) != null, 30000));
            assertNotNull(host.service(UploadPayTripService.class));

            // the stream resumes on its connection; quiet for 60 s, the check replaces it and ends its reader
            host.nmea.fix(AWAY_LAT, AWAY_LON, 2.5);
            assertTrue(host.runUntil(() -> "2.5".equals(pref(R.string.pref_accuracy_key)), 30000));
            host.nmea.pause();
            GpsDataService gps = host.service(GpsDataService.class);
            // Moving the last fix time back 61 s makes checkStream treat the stream as quiet
            // without waiting in real time.
            gps.lastGpsReceived = new DateTime().minusSeconds(61);
            gps.checkStream();
            // A fix after the replacement must still be stored, shown by accuracy 3.5.
            host.nmea.fix(AWAY_LAT, AWAY_LON, 3.5);
            assertTrue(host.runUntil(() -> "3.5".equals(pref(R.string.pref_accuracy_key)), 30000));
            host.run(1000);
            // Exactly one new reader remains, so the replaced stream's reader has ended.
            assertEquals(1, readers().stream().filter(t -> !earlier.contains(t)).count());

            // the service's end ends its reader: later fixes are not stored
            host.app.stopService(new Intent(host.app, GpsDataService.class));
            // Waits until no reader started in this launch is left.
            assertTrue(host.runUntil(() -> readers().stream().allMatch(earlier::contains), 30000));
            host.nmea.fix(AWAY_LAT, AWAY_LON, 4.5);
            host.run(3000);
            // The fix sent after the service ended never reaches preferences.
            assertNotEquals("4.5", pref(R.string.pref_accuracy_key));
        } finally {
            host.close();
        }
    }

    private static Set<Thread> readers() {
        Set<Thread> readers = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            // A thread counts as a reader when any frame of its current stack is in
            // AbstractDataReader.
            if (Arrays.stream(stack).anyMatch(frame -> frame.getClassName().equals(AbstractDataReader.class.getName()))) readers.add(thread);
        });
        return readers;
    }

    private static String pref(int key) {
        return pref(key, null);
    }

    private static String pref(int key, String fallback) {
        Context app = QuaviriaApp.getAppContext();
        // A missing key gives the fallback; the one-argument form uses null.
        return app.getSharedPreferences(PreferencesHelper.PREF_FILE_NAME, Context.MODE_PRIVATE).getString(app.getString(key), fallback);
    }

    private static long count(Class<? extends io.realm.RealmModel> type) {
        // Counts every object of the type in the app's Realm.
        return QuaviriaApp.getDataManager().getDatabaseHelperRealm().getRealm().where(type).count();
    }
}
