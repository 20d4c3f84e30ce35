/*
 * Runs one launched app against a simulated driver tablet over a local socket on port 6789. It
 * checks that the listener survives bad connections and a restart, and that route, location and
 * sync messages update preferences and the store. It also checks that card taps are sent back only
 * while tablet sending is on. A GPS fix is fed before launch so that, per the test's own note,
 * only the tablet's sync message brings in new data. The private helpers read the app's shared
 * preferences file, resolve preference keys from string resources, count Realm objects and search
 * the tablet's received messages by request code.
 */
package com.quatelin.quaviria_validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatelin.quaviria_validator.data.local.PreferencesHelper;
import com.quatelin.quaviria_validator.data.model.ExternalSmartcard;
import com.quatelin.quaviria_validator.data.model.FareRule;
import com.quatelin.quaviria_validator.data.model.Pass;
import com.quatelin.quaviria_validator.data.model.Smartcard;
import com.quatelin.quaviria_validator.data.model.Stop;
import com.quatelin.quaviria_validator.data.model.StorePayTrip;
import com.quatelin.quaviria_validator.service.DataSyncService;
import com.quatelin.paymodels.models.fixedroute.transfer.DataTransferModel;

import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8 and J9: the driver tablet's messages in, route ack and card taps out (one launch: port 6789). */
@RunWith(RobolectricTestRunner.class)
public class DriverTabletTest {

    @Test
    public void tabletRouteLocationSyncAndCardTaps() throws Exception {
        // Created outside the try so that the finally block closes it whichever assertion fails.
        AppHost host = new AppHost();
        try {
            host.nmea.fix(43.4850, -110.7800, 1.0);  // a live GPS stream stops the periodic sync, so only 3004 syncs
            host.launch();
            // Waits up to 60000 ms for the launch's full download, a stored accuracy from the fix,
            // and the sync service to have stopped.
            assertTrue(host.runUntil(() -> count(Stop.class) == 3 && count(FareRule.class) == 7 && count(Pass.class) == 3
                    && count(Smartcard.class) == 3 && count(ExternalSmartcard.class) == 2
                    && prefs().getString(key(R.string.pref_accuracy_key), null) != null && host.service(DataSyncService.class) == null, 60000));
            // Tablet sending starts on, which the card-tap steps at the end rely on.
            assertTrue(prefs().getBoolean(key(R.string.pref_key_comms_tablet), false));

            // a connection closed before its line and a line that is no message leave the listener serving;
            // the screen's stop and start of the listener (its destroy and create) hand the port on
            try (Socket empty = new Socket("127.0.0.1", 6789); Socket junk = new Socket("127.0.0.1", 6789)) {
                // The empty socket sends nothing and closes; the junk socket sends one line that
                // is not a message; both close when the try block ends.
                junk.getOutputStream().write("not a message\n".getBytes(StandardCharsets.US_ASCII));
            }
            // Gives the listener time to deal with both connections before it is restarted.
            host.run(1000);
            host.app.stopConnectionListener();
            host.app.startConnectionListener();
            host.run(1000);  // the new listener's thread binds the port

            // 3001: the tablet's address, route and last stop stored; the ack goes back
            host.tablet.route("Route 22", "Stilson");
            // The route ack is looked for among everything the tablet has received, not only the
            // last message.
            assertTrue(host.runUntil(() -> has(host, DataTransferModel.REQUEST_ROUTE_ACK), 30000));
            // The stored address is the loopback address the test connects from, and the stored
            // port is the one AppHost's tablet uses.
            assertEquals("127.0.0.1", prefs().getString(key(R.string.pref_key_tablet_ip), null));
            assertEquals(AppHost.TABLET_PORT, prefs().getInt(key(R.string.pref_key_tablet_port), 0));
            assertEquals("Route 22", prefs().getString(key(R.string.pref_key_route_name), null));
            assertEquals("Stilson", prefs().getString(key(R.string.pref_key_last_stop_name), null));

            // 3003: stop and position stored; Town Square (Z1) to Stilson (Z2) is the "wilson" fare
            host.tablet.location("Town Square", "43.4799", "-110.7624", "4.0");
            // Waits until both the wilson zone and the zone check flag are stored.
            assertTrue(host.runUntil(() -> "wilson".equals(prefs().getString(key(R.string.pref_key_current_zone), null))
                    && prefs().getBoolean(key(R.string.pref_key_zone_check), false), 30000));
            assertEquals("Town Square", prefs().getString(key(R.string.pref_key_tablet_stopname), null));
            // Coordinates and accuracy are stored as the strings that were sent.
            assertEquals("43.4799", prefs().getString(key(R.string.pref_key_tablet_lat), null));
            assertEquals("-110.7624", prefs().getString(key(R.string.pref_key_tablet_lon), null));
            assertEquals("4.0", prefs().getString(key(R.string.pref_key_tablet_accuracy), null));
            // a stop that matches nothing is stored, the zone stays
            host.tablet.location("Nowhere", "43.1", "-110.1", "9.0");
            assertTrue(host.runUntil(() -> "Nowhere".equals(prefs().getString(key(R.string.pref_key_tablet_stopname), null)), 30000));
            // Runs on after the stop name is seen, so a late zone change would show up.
            host.run(1000);
            assertEquals("wilson", prefs().getString(key(R.string.pref_key_current_zone), null));

            // 3004: the three delta syncs bring in what the back-end added
            host.backend.add("smartcards", "{\"cardid\":\"1000000000000091\",\"status\":1,\"user_id\":91}");
            host.backend.add("passes", "{\"pass_id\":901,\"name\":\"Added\",\"user_id\":91,\"state\":\"ACTIVE\"}");
            host.backend.add("externalcards", "{\"cardnumber\":\"1111222233334444\",\"type\":\"Ski\",\"status\":\"ACTIVE\"}");
            // Without a request from the tablet the added records stay on the back-end, and the
            // smartcard count stays at 3.
            host.run(3000);
            assertEquals(3, count(Smartcard.class));
            host.tablet.sync();
            // One sync message brings in all three added records: a card, a pass and an external
            // card.
            assertTrue(host.runUntil(() -> count(Smartcard.class) == 4 && count(Pass.class) == 4 && count(ExternalSmartcard.class) == 3, 30000));

            // a card tap reaches the tablet while sending is on
            host.reader.present("mifare 04A1B2C3 1000000000000011");
            assertTrue(host.runUntil(() -> has(host, DataTransferModel.REQUEST_CARD_TAP), 30000));
            // The tap is the most recent message the tablet received.
            DataTransferModel tap = host.tablet.received().get(host.tablet.received().size() - 1);
            // The card number is looked for in the message's JSON data, which is printed if the
            // check fails.
            assertTrue(tap.getTransferableData(), tap.getTransferableData().contains("\"card_id\":\"1000000000000011\""));
            // with sending off, the next tap is stored but nothing reaches the tablet
            int sent = host.tablet.received().size();
            // commit writes the flag at once, before the next tap is presented.
            prefs().edit().putBoolean(key(R.string.pref_key_comms_tablet), false).commit();
            // Captured before the tap, so the wait looks for exactly one more stored trip.
            long trips = count(StorePayTrip.class);
            host.reader.present("mifare 04A1B2C4 1000000000000012");
            assertTrue(host.runUntil(() -> count(StorePayTrip.class) == trips + 1, 30000));
            // Runs on after the trip is stored, so a late send would show in the received count.
            host.run(3000);
            assertEquals(sent, host.tablet.received().size());
        } finally {
            host.close();
        }
    }

    private static boolean has(AppHost host, int requestCode) {
        // Matches any received message with the request code, in any position.
        return host.tablet.received().stream().anyMatch(m -> m.getRequestCode() == requestCode);
    }

    private static SharedPreferences prefs() {
        // Reads the same preferences file the app's PreferencesHelper uses.
        return QuaviriaApp.getAppContext().getSharedPreferences(PreferencesHelper.PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String key(int id) {
        return QuaviriaApp.getAppContext().getString(id);
    }

    private static long count(Class<? extends io.realm.RealmModel> type) {
        return QuaviriaApp.getDataManager().getDatabaseHelperRealm().getRealm().where(type).count();
    }
}
