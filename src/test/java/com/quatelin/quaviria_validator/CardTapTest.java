/*
 * Drives the launched app through card taps and checks both the verdict shown and the trips
 * stored, then calls PassUtil directly to check which of a user's passes it picks. Every test
 * first goes through launch, which starts an AppHost and waits for the first data sync to fill the
 * store and for the tap prompt to show. launch keeps the host in a field that the @After method
 * closes. Taps go through tap, which presents a card to the host's reader and uses waitFor to time
 * the verdict screen against the prompt's return. Store checks read the app's Realm through where,
 * count and trips.
 */
package com.quatelin.quaviria_validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.data.model.ExternalSmartcard;
import com.quatelin.quaviria_validator.data.model.Pass;
import com.quatelin.quaviria_validator.data.model.Smartcard;
import com.quatelin.quaviria_validator.data.model.StorePayTrip;
import com.quatelin.quaviria_validator.util.PassUtil;
import com.quatelin.utils.time.RmDateTimeUtils;

import io.realm.RealmQuery;

import java.util.function.BooleanSupplier;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** J3/J4: card taps through SmartCardReader as the landing screen binds it; PassUtil's pass choice. */
@RunWith(RobolectricTestRunner.class)
public class CardTapTest {

    /**
     * Set by launch and closed after each test; it stays null if a test fails before launch
     * creates it, which the null check in close allows for.
     */
    private AppHost host;

    @After
    public void close() throws Exception {
        if (host != null) host.close();
    }

    /**
     * Counts RmDebugger log entries whose message contains the given text; launch compares these
     * counts to tell when the sync has run and how many data sets it has written.
     */
    private static long logged(String part) {
        return ShadowLog.getLogsForTag("RmDebugger").stream().filter(item -> item.msg.contains(part)).count();
    }

    /**
     * Launches the app and waits for the prompt and the back-end's data in the store, after the data sync's first
     * run: a data set whose stamp it does not find yet is wiped and pulled again.
     */
    private DataManager launch() throws Exception {
        host = new AppHost();
        host.backend.setTripStatus(500); // uploads keep the trips in the store
        host.launch();
        // The load counts as done once a sync has started and the "to realm" writes number at
        // least two more than the "out of date" ones. Each data set that is wiped and pulled again
        // raises the number of writes to wait for by one: with one out-of-date set, three writes
        // are needed. The store counts and the prompt must also be in place, all within 60000 ms.
        assertTrue("data loaded", host.runUntil(() -> logged("RUNNING DATA SYNC") > 0 && logged("to realm") >= 2 + logged("out of date")
                && count(Pass.class) == 3 && count(Smartcard.class) == 3 && count(ExternalSmartcard.class) == 2
                && host.visible(R.id.TapCardLayout) && host.text(R.id.MainText).equals("Please tap your card"), 60000));
        return QuaviriaApp.getDataManager();
    }

    /**
     * Queries go through the app's DataManager and its Realm helper, the same store the app writes
     * its data and trips to.
     */
    private static <E extends io.realm.RealmModel> RealmQuery<E> where(Class<E> type) {
        return QuaviriaApp.getDataManager().getDatabaseHelperRealm().getRealm().where(type);
    }

    private static long count(Class<? extends io.realm.RealmModel> type) {
        return where(type).count();
    }

    /**
     * Only trips that match card number, payment status and pass id together are counted; declined
     * taps are looked for with pass id 0.
     */
    private static long trips(String card, String status, int passId) {
        return where(StorePayTrip.class).equalTo("cardNumber", card).equalTo("paymentStatus", status).equalTo("passId", passId).count();
    }

    /** Times of the run call in which the condition came true: {before, after}. */
    private long[] waitFor(BooleanSupplier condition) {
        // Runs the host in short run(20) steps for up to 30 s of wall time and returns as soon as
        // the condition holds. The two stamps bracket the step in which the condition changed, so
        // callers can bound an interval from both sides.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            long before = System.currentTimeMillis();
            host.run(20);
            if (condition.getAsBoolean()) return new long[] {before, System.currentTimeMillis()};
        }
        // Reaching here means the condition never held within the 30 s.
        throw new AssertionError("timed out");
    }

    /** Presents a card, checks the verdict shown, then that the prompt returns after the rules' valid (2 s) or invalid (3 s) duration. */
    private void tap(String card, String verdict) {
        host.reader.present(card);
        // shown brackets the step in which the verdict rectangle appeared.
        long[] shown = waitFor(() -> host.visible(R.id.CardTappedRect));
        // The screen text has any " no-internet" marker removed, so the verdict compares the same
        // with or without a connection.
        assertEquals(card, verdict, host.screen().replace(" no-internet", ""));
        long[] back = waitFor(() -> host.visible(R.id.TapCardLayout) && !host.visible(R.id.CardTappedRect));
        // Only verdicts starting with "[VALID" get the 2000 ms duration; every other one,
        // including ALREADY TAPPED and NOT RECOGNIZED, gets 3000 ms.
        long duration = verdict.startsWith("[VALID") ? 2000 : 3000;
        // The longest measured gap runs from just before the verdict showed to just after the
        // prompt came back, so it must reach the duration less 20 ms of slack: at least 1980 ms
        // for a valid verdict.
        assertTrue(card + " back too soon", back[1] - shown[0] >= duration - 20);
        // The shortest measured gap runs from just after the verdict to just before the prompt
        // returned, and may exceed the duration by at most 900 ms: 3900 ms at most for an invalid
        // verdict.
        assertTrue(card + " back too late", back[0] - shown[1] <= duration + 900);
    }

    @Test
    public void mifareVerdicts() throws Exception {
        DataManager dm = launch();
        String town = "1000000000000011";
        tap("mifare 04A1B2C3 " + town, "[VALID | 30-Day Town Pass | Have a nice trip | ]");
        // The trip is stored after the verdict shows, so it is waited for rather than checked at
        // once.
        assertTrue(host.runUntil(() -> trips(town, "APPROVED", 101) == 1, 30000));
        String backoff = where(Smartcard.class).equalTo("cardId", town).findFirst().getBackoffTime();
        // Milliseconds left until the card's stored backoff time. It must lie in (45000, 60000],
        // which leaves room for the time the tap and the waits have already used.
        long left = RmDateTimeUtils.getDateFromUtcStr(backoff).getMillis() - DateTime.now().getMillis();
        assertTrue("backoff window from the rules: " + left, left > 45000 && left <= 60000);

        // A second tap inside the backoff window gives ALREADY TAPPED and stores no trip, as the
        // final count confirms.
        tap("mifare 04A1B2C3 " + town, "[ALREADY TAPPED | Your card was just validated | ]");
        String none = "1000000000000013";
        tap("mifare 04A1B2C4 " + none, "[INVALID | No valid pass on this card | ]");
        // A tap on a card with no pass stores a DECLINED trip with pass id 0.
        assertTrue(host.runUntil(() -> trips(none, "DECLINED", 0) == 1, 30000));
        tap("mifare 04A1B2C5 1999999999999999", "[NOT RECOGNIZED | This card is not registered | ]");
        // A 15-digit card number gives Failed to Read rather than NOT RECOGNIZED.
        tap("mifare 04A1B2C6 123456789012345", "[Failed to Read | Please Try Again | ]");
        // A mifare card presented with no number gets its own verdict, with a third line asking
        // for another payment.
        tap("mifare 04A1B2C7", "[Card Not Recognized | Not a Valid Smartcard | Please use alternate payment]");
        // zone mode on the reader: of card 12's two available passes only the all-zones one is allowed in wilson
        dm.getPreferencesHelper().setSharedPreferenceBoolean(host.app.getString(R.string.pref_key_zone_check), true);
        dm.getPreferencesHelper().setSharedPreferenceString(host.app.getString(R.string.pref_key_current_zone), "wilson");
        tap("mifare 04A1B2C8 1000000000000012", "[VALID | Single Ride All Zones | Have a nice trip | ]");
        assertTrue(host.runUntil(() -> trips("1000000000000012", "APPROVED", 202) == 1, 30000));
        // Three trips: the approved town pass, the declined no-pass tap and the approved zone tap;
        // the repeat, unregistered, unread and numberless taps store none.
        assertEquals("only VALID and no-pass taps store trips", 3, count(StorePayTrip.class));
    }

    @Test
    public void iso15693Verdicts() throws Exception {
        launch();
        String active = "1234567890123456", inactive = "6543210987654321";
        // The trip is stored under card number 1234567890123456 rather than the tapped UID, with
        // pass id 0.
        tap("iso 0462D53C8ABAC0", "[VALID | Partner Ski Pass | External card accepted | ]");
        assertTrue(host.runUntil(() -> trips(active, "APPROVED", 0) == 1, 30000));
        tap("iso 0462D53C8ABAC0", "[ALREADY TAPPED | Your card was just validated | ]");
        // The inactive external card is refused but still stores a DECLINED trip.
        tap("iso 173F04069C0CB1", "[INVALID | This card is not accepted here | Please see the driver]");
        assertTrue(host.runUntil(() -> trips(inactive, "DECLINED", 0) == 1, 30000));
        tap("iso 04D2", "[NOT RECOGNIZED | This card is not accepted here | Please see the driver]");
        // A presentation the reader cannot read gives CARD NOT READ.
        tap("bad", "[CARD NOT READ | Please tap your card again | ]");
        // Runs on a little before counting, so a late trip from the last taps would be counted.
        host.run(500);
        // Only the active and inactive external cards stored trips.
        assertEquals(2, count(StorePayTrip.class));
    }

    /**
     * Saves a pass through the app's Realm helper with the given fields; null zones or a null
     * activation end are stored as given.
     */
    private static Pass pass(DataManager dm, int id, int user, String state, String zones, String start, String end, String activationEnd) {
        Pass pass = new Pass().setPassId(id).setName("P" + id).setUserId(user).setState(state).setAllowedInZone(zones)
                .setValidityStart(start).setValidityEnd(end).setActivationEnd(activationEnd);
        dm.getDatabaseHelperRealm().saveOrUpdate(pass);
        return pass;
    }

    /**
     * Returns the id of the pass PassUtil picks for the user, with or without zone filtering, or
     * null when it picks none.
     */
    private static Integer choice(DataManager dm, int user, boolean byZone) {
        Pass pass = PassUtil.checkRealmPass(dm, user, QuaviriaApp.getAppContext(), byZone);
        return pass == null ? null : pass.getPassId();
    }

    @Test
    public void passChoice() throws Exception {
        DataManager dm = launch();
        // past lies before now and later lies after it, so a pass starting at later has not
        // started yet.
        String past = "20200101T000000", later = "20700101T000000";
        // an active pass whose activation has not ended wins over an ended one and over available passes
        pass(dm, 1, 50, "ACTIVE", null, past, "20990101T000000", past);
        // Pass 2's activation end lies ahead, while pass 1's has passed.
        pass(dm, 2, 50, "ACTIVE", null, past, "20990101T000000", "20980101T000000");
        pass(dm, 3, 50, "AVAILABLE", null, past, "20300101T000000", null);
        assertEquals(Integer.valueOf(2), choice(dm, 50, false));
        // activation ended: the available pass that has started and ends soonest; a not-started one only as fallback
        pass(dm, 10, 51, "ACTIVE", null, past, "20990101T000000", past);
        pass(dm, 11, 51, "AVAILABLE", null, later, "20950101T000000", null);
        pass(dm, 12, 51, "AVAILABLE", null, past, "20900101T000000", null);
        pass(dm, 13, 51, "AVAILABLE", null, past, "20800101T000000", null);
        // 12 and 13 have both started and 13 ends sooner; 11 has not started yet, and 10's
        // activation has ended.
        assertEquals(Integer.valueOf(13), choice(dm, 51, false));
        pass(dm, 20, 52, "AVAILABLE", null, later, "20950101T000000", null);
        // User 52 has only a not-started pass, which is still returned as the fallback.
        assertEquals(Integer.valueOf(20), choice(dm, 52, false));
        // User 53 has no passes, so nothing is chosen.
        assertNull(choice(dm, 53, false));
        // zone mode keeps only passes allowed in the current zone; a pass with no stored zones counts as allowed everywhere
        dm.getPreferencesHelper().setSharedPreferenceString(host.app.getString(R.string.pref_key_current_zone), "wilson");
        pass(dm, 30, 54, "ACTIVE", "jackson_town_limits", past, "20990101T000000", "20980101T000000");
        pass(dm, 31, 54, "AVAILABLE", "jackson_town_limits", past, "20600101T000000", null);
        pass(dm, 32, 54, "AVAILABLE", "wilson,teton_village_road", past, "20900101T000000", null);
        pass(dm, 33, 54, "AVAILABLE", null, past, "20800101T000000", null);
        // 30 and 31 are only for jackson_town_limits; 32 is allowed in wilson but ends later than
        // 33, so 33 wins.
        assertEquals("no-zone pass kept on its first check", Integer.valueOf(33), choice(dm, 54, true));
        // Asking again returns the same pass.
        assertEquals(Integer.valueOf(33), choice(dm, 54, true));
        dm.getPreferencesHelper().setSharedPreferenceString(host.app.getString(R.string.pref_key_current_zone), "jackson_town_limits");
        // In jackson_town_limits, the active pass 30, whose activation has not ended, wins over
        // the available ones.
        assertEquals(Integer.valueOf(30), choice(dm, 54, true));
    }
}
