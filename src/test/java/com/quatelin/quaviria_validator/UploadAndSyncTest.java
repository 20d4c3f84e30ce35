/*
 * Tests trip upload and delta and full data sync against the running app. A class-level hook
 * copies System.out into OUT, so tests can search the request lines printed by the back-end
 * server. Each test starts from a launched app whose first sync stored 3 passes, 3 smartcards and
 * 2 external cards and set all three stamps. restartSyncServices() starts and pauses the GPS
 * stream to get new upload and sync service instances, which is how each step triggers an upload
 * or sync. Realm reads go through realm(), which refreshes first so rows written on other threads
 * are visible.
 */
package com.quatelin.quaviria_validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quatelin.quaviria_validator.data.local.PreferencesHelper;
import com.quatelin.quaviria_validator.data.model.DeviceLocation;
import com.quatelin.quaviria_validator.data.model.ExternalSmartcard;
import com.quatelin.quaviria_validator.data.model.Pass;
import com.quatelin.quaviria_validator.data.model.Smartcard;
import com.quatelin.quaviria_validator.data.model.StorePayTrip;
import com.quatelin.quaviria_validator.service.DataSyncService;
import com.quatelin.quaviria_validator.service.UploadPayTripService;

import io.realm.Realm;
import io.realm.RealmModel;

import java.io.IOException;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** J5 trip upload and J6 data sync, driven through the running app and its stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UploadAndSyncTest {

    /**
     * StringBuffer is synchronized, because server threads append while the test thread searches.
     */
    private static final StringBuffer OUT = new StringBuffer();
    /**
     * Index 0 is the pass stamp, 1 the smartcard stamp and 2 the external card stamp, as read by
     * stamp(i).
     */
    private static final int[] STAMPS = {R.string.pref_key_pass_update, R.string.pref_key_smartcard_update, R.string.pref_key_external_update};
    private AppHost host;

    @BeforeClass
    public static void watchBackend() {
        // the back-end stand-in prints each request with its answer
        System.setOut(new PrintStream(System.out, true) {
            @Override public void println(String x) {
                OUT.append(x).append('\n');
                super.println(x);
            }
        });
    }

    @Before
    public void start() throws IOException {
        host = new AppHost().launch();
        // "RUNNING DATA SYNC : 1" in the RmDebugger log marks the first sync run.
        assertTrue(host.runUntil(() -> host.screen().startsWith("[Please tap your card]") && logged("RUNNING DATA SYNC : 1") && count(Pass.class) == 3
                && count(Smartcard.class) == 3 && count(ExternalSmartcard.class) == 2 && stamp(0) != null && stamp(1) != null && stamp(2) != null, 60000));
        host.run(3000); // the first pulls of the screen and of DataSyncService settle
    }

    @After
    public void stop() throws IOException {
        host.close();
    }

    @Test
    public void tripsLeaveOnlyWhenTheBackendAccepts() {
        // With 500 answers, uploaded trips must stay stored.
        host.backend.setTripStatus(500);
        host.reader.present("mifare 04A1B2C3 1000000000000011");
        // One tap stores one trip and three device locations.
        assertTrue(host.runUntil(() -> count(StorePayTrip.class) == 1, 30000));
        assertEquals(3, count(DeviceLocation.class));
        restartSyncServices(); // the new UploadPayTripService uploads at once
        assertTrue(host.runUntil(() -> OUT.indexOf("/process/fixed/validated -> 500") >= 0, 30000));

        // a trip stored while the post is under way stays, and so do the locations while a trip holds them
        host.backend.setTripStatus(202);
        // The second tap lands while the upload is held, so a trip stored mid-post must survive
        // the removal of the uploaded one.
        synchronized (host.backend) { // the back-end answers once the second trip is stored
            restartSyncServices();
            host.run(2000);
            host.reader.present("mifare 04A1B2C4 1000000000000013");
            assertTrue(host.runUntil(() -> count(StorePayTrip.class) == 2, 30000));
        }
        assertTrue(host.runUntil(() -> host.backend.trips().size() == 1, 30000));
        host.run(2000);
        assertEquals(1, count(StorePayTrip.class));
        // Six locations are kept, three from each tap, while a trip is still stored.
        assertEquals(6, count(DeviceLocation.class));

        host.network(false);
        restartSyncServices();
        // While offline, the upload service only logs and keeps everything.
        assertTrue(host.runUntil(() -> logged("No internet. Unable to grab upload trip data."), 30000));
        host.run(2000);
        assertEquals("offline keeps the trip", 1, count(StorePayTrip.class));
        assertEquals(6, count(DeviceLocation.class));
        assertEquals(1, host.backend.trips().size());

        host.network(true); // back online the app signs in again and dataLoaded() uploads
        // Everything left is uploaded: no trips and no locations remain.
        assertTrue(host.runUntil(() -> count(StorePayTrip.class) == 0 && count(DeviceLocation.class) == 0, 60000));
        JsonObject trip = host.backend.trips().get(0);
        assertEquals("1000000000000011", trip.get("card_number").getAsString());
        assertEquals(101, trip.get("pass_id").getAsInt());
        assertEquals("APPROVED", trip.get("payment_status").getAsString());
        assertEquals(3, trip.getAsJsonArray("location").size());
    }

    @Test
    public void syncAppliesDeltaCommandsOrRepullsStaleData() {
        // rows the back-end never had: a delta keeps them, a full pull wipes them
        realm().executeTransaction(r -> {
            // Gson reads this lenient JSON with single quotes and bare names into unmanaged
            // objects; insertOrUpdate copies them into Realm.
            r.insertOrUpdate(json("{pass_id:900,name:'local'}", Pass.class));
            r.insertOrUpdate(json("{cardid:'local',status:1}", Smartcard.class));
            r.insertOrUpdate(json("{cardnumber:'local',status:'ACTIVE'}", ExternalSmartcard.class));
        });
        // For each data set, one record is added, one is changed and one is removed.
        host.backend.add("passes", "{\"pass_id\":301,\"name\":\"Day Pass\",\"user_id\":13,\"state\":\"AVAILABLE\"}");
        host.backend.add("passes", "{\"pass_id\":101,\"name\":\"Renamed Pass\",\"user_id\":11,\"state\":\"ACTIVE\"}");
        host.backend.remove("passes", "201");
        host.backend.add("smartcards", "{\"cardid\":\"1000000000000099\",\"status\":1,\"user_id\":19}");
        host.backend.add("smartcards", "{\"cardid\":\"1000000000000012\",\"status\":0,\"user_id\":12}");
        host.backend.remove("smartcards", "1000000000000013");
        host.backend.add("externalcards", "{\"cardnumber\":\"1111222233334444\",\"type\":\"Ski\",\"status\":\"ACTIVE\"}");
        host.backend.add("externalcards", "{\"cardnumber\":\"6543210987654321\",\"type\":\"Ski\",\"status\":\"ACTIVE\"}");
        host.backend.remove("externalcards", "1234567890123456");
        String[] before = {stamp(0), stamp(1), stamp(2)};
        restartSyncServices();
        // Removals and additions are awaited separately, because each can land in a different sync
        // step.
        assertTrue(host.runUntil(() -> find(Pass.class, "passId", 201) == null && find(Smartcard.class, "cardId", "1000000000000013") == null
                && find(ExternalSmartcard.class, "cardNumber", "1234567890123456") == null, 30000));
        assertTrue(host.runUntil(() -> find(Pass.class, "passId", 301) != null && find(Smartcard.class, "cardId", "1000000000000099") != null
                && find(ExternalSmartcard.class, "cardNumber", "1111222233334444") != null, 30000));
        assertEquals("Renamed Pass", find(Pass.class, "passId", 101).getName());
        assertEquals(0, (int) find(Smartcard.class, "cardId", "1000000000000012").getStatus());
        assertEquals("ACTIVE", find(ExternalSmartcard.class, "cardNumber", "6543210987654321").getStatus());
        assertNotNull(find(Pass.class, "passId", 900));
        assertNotNull(find(Smartcard.class, "cardId", "local"));
        assertNotNull(find(ExternalSmartcard.class, "cardNumber", "local"));
        assertEquals(4, count(Pass.class)); // 101, 202, 301, 900
        // Every stamp must advance after a delta sync.
        assertTrue(host.runUntil(() -> !stamp(0).equals(before[0]) && !stamp(1).equals(before[1]) && !stamp(2).equals(before[2]), 30000));

        // stamps over 3 h old: each data set is wiped and pulled again, 150 more smartcards on two pages
        for (int i = 0; i < 150; i++) {
            // 150 new cards numbered 3000000000000000 to 3000000000000149, plus the 3 existing
            // ones, give the 153 expected below.
            host.backend.add("smartcards", "{\"cardid\":\"" + (3000000000000000L + i) + "\",\"status\":1,\"user_id\":30}");
        }
        // Old stamps force a wipe and full pull of every data set.
        for (int key : STAMPS) prefs().setSharedPreferenceString(host.app.getString(key), "20000101T000000");
        restartSyncServices();
        // After the full pull, the local rows are gone and the counts match the back-end exactly.
        assertTrue(host.runUntil(() -> count(Smartcard.class) == 153 && count(Pass.class) == 3 && count(ExternalSmartcard.class) == 2, 30000));
        assertNull(find(Pass.class, "passId", 900));
        assertNull(find(Smartcard.class, "cardId", "local"));
        assertNull(find(ExternalSmartcard.class, "cardNumber", "local"));
        assertNotNull(find(Smartcard.class, "cardId", "3000000000000149"));
        for (int i = 0; i < 3; i++) assertNotEquals("20000101T000000", stamp(i));

        // a full pull whose second page fails keeps the old stamp and asks for the page again until it comes
        host.backend.add("smartcards", "{\"cardid\":\"3999999999999999\",\"status\":\"unreadable\",\"user_id\":30}");
        // Only the smartcard stamp is made old, so only smartcards are pulled in full.
        prefs().setSharedPreferenceString(host.app.getString(STAMPS[1]), "20000101T000000");
        restartSyncServices();
        // A CallbackWithRetry log entry marks the failed page being asked for again.
        assertTrue(host.runUntil(() -> !ShadowLog.getLogsForTag("CallbackWithRetry").isEmpty(), 30000));
        host.run(6000);
        assertEquals("20000101T000000", stamp(1));
        // Smartcards were wiped before the failed page and nothing was stored, while the stamp
        // stayed old.
        assertEquals(0, count(Smartcard.class));
        host.backend.remove("smartcards", "3999999999999999");
        // Once the bad card is removed, the retried pull stores all 153 cards and the stamp
        // advances.
        assertTrue(host.runUntil(() -> count(Smartcard.class) == 153 && !stamp(1).equals("20000101T000000"), 30000));
    }

    /** The GPS stream starts (GpsDataService stops the upload and sync services) and pauses (it starts them anew). */
    private void restartSyncServices() {
        host.nmea.fix(43.0, -110.0, 1.0); // away from every stop
        assertTrue(host.runUntil(() -> host.service(UploadPayTripService.class) == null && host.service(DataSyncService.class) == null, 30000));
        host.nmea.pause();
        assertTrue(host.runUntil(() -> host.service(UploadPayTripService.class) != null && host.service(DataSyncService.class) != null, 30000));
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("RmDebugger").stream().anyMatch(l -> l.msg.equals(message));
    }

    private static Realm realm() {
        Realm realm = QuaviriaApp.getDataManager().getDatabaseHelperRealm().getRealm();
        // refresh brings this thread's instance up to date with writes from other threads.
        realm.refresh();
        return realm;
    }

    private static <E extends RealmModel> long count(Class<E> type) {
        return realm().where(type).count();
    }

    private static <E extends RealmModel> E find(Class<E> type, String field, Object value) {
        // Integer values use the Integer overload, and anything else is cast to String, so a Long
        // value would throw ClassCastException.
        return value instanceof Integer ? realm().where(type).equalTo(field, (Integer) value).findFirst()
                : realm().where(type).equalTo(field, (String) value).findFirst();
    }

    private static <E> E json(String json, Class<E> type) {
        return new Gson().fromJson(json, type);
    }

    private static PreferencesHelper prefs() {
        return QuaviriaApp.getDataManager().getPreferencesHelper();
    }

    private String stamp(int i) {
        return prefs().getSharedPreferenceString(host.app.getString(STAMPS[i]), null);
    }
}
