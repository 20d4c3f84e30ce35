/*
 * Robolectric tests of the validator's start-up. Each test builds a fresh AppHost, launches it and
 * steps it with runUntil until the tap prompt shows and the stored data matches the back-end's
 * data file. The helpers read preferences, Realm row counts, array sizes from
 * stubs/backend/data.json and the logger's file, so the assertions compare what the app stored
 * with what the server served. The tests cover the first load and its rules, the stored encryption
 * key across a second component, empty or refused rules, activity stop and destroy, and an offline
 * start that later signs in again.
 */
package com.quatelin.quaviria_validator;

import static com.quatelin.quaviria_validator.R.string.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatelin.quaviria_validator.data.local.PreferencesHelper;
import com.quatelin.quaviria_validator.data.model.*;
import com.quatelin.quaviria_validator.injection.component.DaggerApplicationComponent;
import com.quatelin.quaviria_validator.injection.module.ApplicationModule;
import com.quatelin.quaviria_validator.injection.module.ApplicationModule_ProvideEncryptionKeyFactory;
import com.quatelin.quaviria_validator.service.DataSyncService;
import com.quatelin.quaviria_validator.service.GpsDataService;
import com.quatelin.quaviria_validator.service.UploadPayTripService;
import com.quatelin.logger.RmLogger;
import com.quatelin.utils.security.KeyStoreUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

import stubs.backend.BackendServer;

/** J1, J2, J13, J14: start, sign-in, business rules, first data load, store key, logging. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static File log; // RmLogger is one a process: it writes in the first test's files folder
    private AppHost host;
    private JsonObject data;

    @Before
    public void start() throws Exception {
        host = new AppHost();
        // Only the first test sets the path; later tests keep checking that file because the
        // logger keeps writing there.
        if (log == null) log = new File(host.app.getFilesDir(), "LogentriesLogStorage.log");
        // Parsed again for each test from a path relative to the working directory, so the tests
        // must run where stubs/backend/data.json resolves.
        data = JsonParser.parseString(Files.readString(Path.of("stubs/backend/data.json"))).getAsJsonObject();
    }

    @After
    public void close() throws Exception {
        host.close();
    }

    private PreferencesHelper prefs() {
        return QuaviriaApp.getDataManager().getPreferencesHelper();
    }

    /** A preference as text, "null" when unset. */
    private String pref(int key) {
        // String.valueOf turns a missing key into "null" and prints ints and booleans as text, so
        // an int 1234 reads "1234".
        return String.valueOf(prefs().getAll().get(host.app.getString(key)));
    }

    private static long count(Class<? extends io.realm.RealmModel> type) {
        // Counts rows on the app's own Realm instance, taken through the data manager.
        return QuaviriaApp.getDataManager().getDatabaseHelperRealm().getRealm().where(type).count();
    }

    private int size(String name) {
        return data.getAsJsonArray(name).size();
    }

    /** A business rule's value in the back-end's data. */
    private String rule(String value) {
        // The greedy regex matches the whole JSON text and keeps the word-character value after
        // the last "value": in it; Gson's toString puts no space after colons. For example,
        // "validScreenDurationShowInMilliseconds":3000 gives "3000", and true gives "true". When
        // the key is absent, the text comes back unchanged.
        return data.toString().replaceAll("(?s).*\"" + value + "\":(\\w+).*", "$1");
    }

    private boolean prompt() {
        // The prompt counts as shown only when the main text is tap_card and the main image is
        // also visible.
        return host.text(R.id.MainText).equals(host.app.getString(tap_card)) && host.visible(R.id.MainImage);
    }

    private String logged() {
        try {
            // Reads the whole file on each call, so every check sees the entries written up to
            // that moment.
            return Files.readString(log.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void startSignInDataLoadStoreKeyAndLog() throws Exception {
        // A leftover file in the files folder, which the first start is expected to delete.
        File stale = new File(host.app.getFilesDir(), "old.realm");
        assertTrue(stale.createNewFile());
        host.launch();
        // One condition covers the whole first load: each table's count matches its JSON array,
        // key A is stored and the three services are running, all within 60 s.
        assertTrue("data loaded", host.runUntil(() -> prompt() && count(Pass.class) == size("passes")
                && count(Smartcard.class) == size("smartcards") && count(ExternalSmartcard.class) == size("externalcards")
                && count(Stop.class) == size("stops") && count(FareRule.class) == size("fare_rules") && !pref(pref_key_a).equals("null")
                && host.service(UploadPayTripService.class) != null && host.service(DataSyncService.class) != null
                && host.service(GpsDataService.class) != null, 60000));
        assertTrue(pref(const_jwt).startsWith("ey"));
        // Each pair maps a preference key to a rule name in the back-end data; the loop asserts
        // that the stored preference equals the rule's value as text, using the rule name as the
        // failure message.
        Object[][] rules = {{pref_key_delta_pull_minutes, "deltaDataPullInMinutes"}, {pref_key_cards_push_minutes, "storedCardsPushInMinutes"},
                {pref_key_valid_duration_ms, "validScreenDurationShowInMilliseconds"}, {pref_key_last_delta_minutes, "lastDeltaDataUpdateInMinutes"},
                {pref_key_invalid_duration_ms, "invalidScreenDurationShowInMilliseconds"}, {pref_key_card_data_setor, "cardRMDataSector"},
                {pref_key_card_nonce_setor, "cardNonceSector"}, {pref_key_valid_backoff_ms, "validCardBackoffPeriodMilliseconds"},
                {pref_key_comms_tablet, "sendDataToDriverTablet"}, {pref_key_show_stop_info, "showStopInformationOnTapScreen"}};
        for (Object[] r : rules) assertEquals((String) r[1], rule((String) r[1]), pref((int) r[0]));
        // Key A comes from the first entry of the keys array.
        assertEquals(data.getAsJsonArray("keys").get(0).getAsJsonObject().get("key_a").getAsString(), pref(pref_key_a));
        host.reader.present("bad"); // the reader polls: an unreadable card's result shows
        assertTrue("card read", host.runUntil(() -> host.visible(R.id.CardTappedRect), 30000));
        assertFalse(host.visible(R.id.ValidatorIdText));
        host.activity.get().findViewById(R.id.ShowIDButton).performClick();
        assertTrue(host.visible(R.id.ValidatorIdText));
        assertEquals("5eed0000c0ffee01", host.text(R.id.ValidatorIdText));
        host.run(50); // the click listener takes one click a frame
        host.activity.get().findViewById(R.id.ShowIDButton).performClick();
        assertFalse(host.visible(R.id.ValidatorIdText));
        // J14: RmLogger's entries in the log stand-in's storage
        assertTrue(logged().contains("\"tag\":\"Info\",\n\"message\":\"Grabbing GTFS data\""));
        assertTrue(logged().contains("\"url\":\"/businessrules/api/v1/rules\",\n\"statusCode\":\"200\"")); // REST response
        // Logs a 500 response directly, so the error entry's format is checked without the app
        // making a failing call.
        RmLogger.getInstance(host.app).logRestResponse(Response.error(500, ResponseBody.create(null, "refused")), "keys refused");
        assertTrue(logged().contains("\"tag\":\"Error\",\n\"message\":\"keys refused\"")); // a REST error
        // J13: the first run made a 64-byte key wrapped under QUAVIRIA_APP and deleted old store files
        assertFalse(stale.exists());
        // The wrapped key is kept as a string preference; decode turns it back into bytes for the
        // keystore to unwrap.
        String wrapped = prefs().getSharedPreferenceString(ApplicationModule.getRealmPrefName(), null);
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // load(null) initialises the AndroidKeyStore before keys are read from it.
        keyStore.load(null);
        byte[] key = KeyStoreUtils.decrypt("QUAVIRIA_APP", KeyStoreUtils.decode(wrapped));
        assertEquals(64, key.length);
        // a second run unwraps the same key and opens the same store
        ApplicationModule module = new ApplicationModule(host.app);
        // A second Dagger component built on a new module acts as a second run: it must see the
        // same rows and derive the same key from the stored wrapped value.
        var second = DaggerApplicationComponent.builder().applicationModule(module).build();
        assertEquals(size("passes"), second.realm().where(Pass.class).count());
        assertArrayEquals(key, ApplicationModule_ProvideEncryptionKeyFactory.proxyProvideEncryptionKey(module, second.preferencesHelper(), keyStore));
        // The wrapped value is unchanged, so the second run reused the key rather than writing a
        // new one.
        assertEquals(wrapped, prefs().getSharedPreferenceString(ApplicationModule.getRealmPrefName(), null));
        // a key pair made anew cannot unwrap the stored key: a new key is made, as on a first run
        KeyStoreUtils.createKeys(keyStore, host.app, "QUAVIRIA_APP", "CN=QUAVIRIA_APP", false);
        byte[] fresh = ApplicationModule_ProvideEncryptionKeyFactory.proxyProvideEncryptionKey(module, second.preferencesHelper(), keyStore);
        assertEquals(64, fresh.length);
        assertArrayEquals(fresh, KeyStoreUtils.decrypt("QUAVIRIA_APP", KeyStoreUtils.decode(prefs().getSharedPreferenceString(ApplicationModule.getRealmPrefName(), null))));
    }

    @Test
    public void emptyOrRefusedRulesStillReleaseTheScreen() throws Exception {
        // With an empty rules list, start-up must still reach the prompt and load the passes.
        BackendServer backend = backendWithRules("[]");
        try {
            host.launch();
            assertTrue("data loaded without rules", host.runUntil(() -> prompt() && count(Pass.class) == size("passes"), 60000));
            // split with limit -1 keeps trailing empty parts, so the length is the number of
            // occurrences plus one; a larger length later means another load was logged.
            long loads = logged().split("Grabbing GTFS data", -1).length;
            backend.stop();
            // The server is replaced before the network drops, so the next sign-in meets the
            // refusing server on the same port.
            backend = backendWithRules("[{}]"); // the rules call is answered 400
            host.network(false);
            // The internet icon appears within 6 s of losing the network.
            assertTrue(host.runUntil(() -> host.visible(R.id.InternetIcon), 6000));
            host.network(true); // signing in again loads the rules again
            assertTrue("data loaded again", host.runUntil(() -> logged().split("Grabbing GTFS data", -1).length > loads, 30000));
        } finally {
            backend.stop();
        }
    }

    /** Puts a back-end with the given rules in place of the host's, on its port. */
    private BackendServer backendWithRules(String rules) throws Exception {
        // deepCopy leaves the test's data untouched for size() and rule().
        JsonObject changed = data.deepCopy();
        changed.add("rules", JsonParser.parseString(rules));
        Path file = Files.createTempFile("data", ".json");
        Files.writeString(file, changed.toString());
        // The host's server must stop before the new one binds its port.
        host.backend.stop();
        // Using the same port keeps the app's server address valid; the caller must stop the
        // returned server.
        return BackendServer.start(host.backend.port(), file);
    }

    @Test
    public void stoppedScreenReadsOnAndDestroyedScreenStopsItsChecks() throws Exception {
        host.launch();
        assertTrue(host.runUntil(this::prompt, 60000));
        // After a full pause, stop, start and resume cycle, card reading must still work.
        host.activity.pause().stop().start().resume();
        host.reader.present("bad");
        assertTrue("card read after a stop", host.runUntil(() -> host.visible(R.id.CardTappedRect), 30000));
        // The view is taken before destroy so its visibility can still be read once the activity
        // is gone.
        View icon = host.activity.get().findViewById(R.id.InternetIcon);
        host.activity.pause().stop().destroy();
        host.network(false);
        // Six seconds offline with the icon still hidden shows that the destroyed screen no longer
        // checks the connection.
        host.run(6000);
        assertNotEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void offlineKeepsRulesOnlineSignsInAgain() throws Exception {
        // Written straight into the preference file before launch, so an offline start has a known
        // rule value to keep.
        host.app.getSharedPreferences(PreferencesHelper.PREF_FILE_NAME, 0).edit().putInt(host.app.getString(pref_key_valid_duration_ms), 1234).commit();
        host.network(false);
        host.launch();
        assertTrue("prompt offline", host.runUntil(() -> prompt() && pref(const_jwt).startsWith("ey"), 30000));
        assertTrue(host.visible(R.id.InternetIcon));
        assertEquals("1234", pref(pref_key_valid_duration_ms));
        // No passes are stored, because the data load needs the network.
        assertEquals(0, count(Pass.class));
        assertTrue(logged().contains("\"tag\":\"Error\",\n\"message\":\"No internet connection.\""));
        String first = pref(const_jwt);
        // After the online sign-in, the back-end's rule value is expected to replace 1234.
        String valid = rule("validScreenDurationShowInMilliseconds");
        host.network(true);
        assertTrue("icon hidden", host.runUntil(() -> !host.visible(R.id.InternetIcon), 6000));
        // A new token, the rule value and the full pass count together show both a new sign-in and
        // a new data load.
        assertTrue("signed in again", host.runUntil(() -> !first.equals(pref(const_jwt))
                && valid.equals(pref(pref_key_valid_duration_ms)) && count(Pass.class) == size("passes"), 30000));
    }
}
