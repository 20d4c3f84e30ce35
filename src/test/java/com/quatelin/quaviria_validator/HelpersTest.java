/*
 * Checks helpers directly, without launching the app: message factories and REST query maps, the
 * card-reset buffer check, CommonUtil's byte and file helpers, and SmartcardUtil's key parsing and
 * external card lookup. It also covers FareUtil's rule lookup, DatabaseHelperRealm's storage
 * calls, PreferencesHelper.clearUser and MockInterceptor. setUp points the key store at a new
 * temporary file, installs the AndroidKeyStoreProvider stub and clears the application's component
 * before asking it for the DataManager every test uses. The static builders at the end make model
 * objects with only the fields the tests need.
 */
package com.quatelin.quaviria_validator;

import static org.junit.Assert.*;

import com.quatelin.data.model.ConnectionInfo;
import com.quatelin.paymodels.models.ErrorMessage;
import com.quatelin.paymodels.models.Message;
import com.quatelin.paymodels.models.RestCall;
import com.quatelin.paymodels.models.RestQuery;
import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.data.local.DatabaseHelperRealm;
import com.quatelin.quaviria_validator.data.local.PreferencesHelper;
import com.quatelin.quaviria_validator.data.model.ExternalSmartcard;
import com.quatelin.quaviria_validator.data.model.FareRule;
import com.quatelin.quaviria_validator.data.model.Smartcard;
import com.quatelin.quaviria_validator.data.model.Stop;
import com.quatelin.quaviria_validator.data.remote.MockInterceptor;
import com.quatelin.quaviria_validator.injection.module.ApplicationModule;
import com.quatelin.quaviria_validator.util.CommonUtil;
import com.quatelin.quaviria_validator.util.FareUtil;
import com.quatelin.quaviria_validator.util.SmartcardUtil;
import com.quaviria.twoshowinonescreen.QuaviRiaDevCtrl;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private DataManager dm;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new key store file in its own temporary directory, so no keys carry
        // over between tests.
        System.setProperty("quaviria.keystore.file", Files.createTempDirectory("keys").resolve("ks.p12").toString());
        AndroidKeyStoreProvider.install();
        QuaviriaApp app = (QuaviriaApp) RuntimeEnvironment.getApplication();
        // Cleared before getComponent is called, so the DataManager comes from a component
        // obtained after the key store set-up above.
        app.setComponent(null);
        dm = app.getComponent().dataManager();
    }

    @Test
    public void messageFactoriesAndRestCallQueryMap() {
        // no token given: each message gets its own random one
        Message ack = Message.acknowledgmentMessage(null);
        // An empty ErrorMessage gives an empty JSON object as its data.
        assertEquals("{}", Message.errorMessage(new ErrorMessage(), null).getData());
        // devices compare and hash with fields missing, as a peer without a passphrase has
        assertEquals(new ConnectionInfo("Tablet", null, null), new ConnectionInfo("Tablet", null, null));
        assertEquals(new ConnectionInfo("Tablet", null, null).hashCode(), new ConnectionInfo("Tablet", null, null).hashCode());
        // Two messages made without a token get different tokens.
        assertNotEquals(ack.getToken(), Message.disconnectMessage(null).getToken());
        RestCall call = new RestCall(RestCall.REST_METHOD_GET, "/stops");
        // An empty list gives the null data type rather than an array type.
        assertEquals(Message.DATA_TYPE_NULL, Message.modelArrayMessage(List.of()).getDataType());
        // A non-empty list's data type is the element's data type with Message.DATA_ARRAY
        // appended.
        assertEquals(RestCall.DATA_TYPE_REST_CALL + Message.DATA_ARRAY,
                Message.modelArrayMessage(List.of(call, call)).getDataType());

        // A call with no queries gives an empty map.
        assertTrue(call.getQueryMapAsHashMap().isEmpty());
        call.addQuery(new RestQuery("page", "1")).addQuery(new RestQuery("size", "50"))
                .addQuery(new RestQuery("page", "2"));
        // A repeated key keeps the last value added, so page is "2" rather than "1".
        assertEquals(Map.of("page", "2", "size", "50"), call.getQueryMapAsHashMap());
    }

    @Test
    public void callCardResetChecksItsBufferBeforeNativeCode() {
        QuaviRiaDevCtrl ctrl = new QuaviRiaDevCtrl();
        // A null buffer gives -1, and a 15-byte buffer gives -2.
        assertEquals(-1, ctrl.callCardReset(null));
        assertEquals(-2, ctrl.callCardReset(new byte[15]));
    }

    @Test
    public void commonUtilRules() throws Exception {
        // Each byte becomes two upper-case hex digits with the leading zero kept: 0x0A gives "0A"
        // and 0 gives "00".
        assertEquals("0AFF00", CommonUtil.bytesToHex(new byte[] {0x0A, (byte) 0xFF, 0}));
        // The accented character encodes as two UTF-8 bytes, C3 A9.
        assertArrayEquals(new byte[] {'a', (byte) 0xC3, (byte) 0xA9}, CommonUtil.getUTF8Bytes("a\u00e9"));
        File bom = File.createTempFile("bom", ".txt");
        // The file begins with the UTF-8 byte order mark, which loadFileAsString leaves out of the
        // result.
        Files.write(bom.toPath(), new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'h', (byte) 0xC3, (byte) 0xA9});
        assertEquals("h\u00e9", CommonUtil.loadFileAsString(bom.getPath()));
        // Without the mark, the text comes back unchanged.
        Files.write(bom.toPath(), new byte[] {'p', 'l', 'a', 'i', 'n'});
        assertEquals("plain", CommonUtil.loadFileAsString(bom.getPath()));
    }

    @Test
    public void smartcardAndFareLookups() {
        // Space-separated hex pairs fill the six-byte key from the start; any missing bytes stay
        // zero.
        assertArrayEquals(new byte[] {(byte) 0xA0, (byte) 0xB1, 0, 0, 0, 0},
                SmartcardUtil.getSectorKeyByteArray("A0 B1"));
        // FF is stored as the signed byte -1.
        assertArrayEquals(new byte[] {-1, -1, -1, -1, -1, 1}, SmartcardUtil.getSectorKeyByteArray("FF FF FF FF FF 01"));
        // Seven pairs overrun the six-byte array.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> SmartcardUtil.getSectorKeyByteArray("1 2 3 4 5 6 7"));

        DatabaseHelperRealm db = dm.getDatabaseHelperRealm();
        db.saveOrUpdate(externalCard("1234567890123456", "active"));
        db.saveOrUpdate(externalCard("6543210987654321", "INACTIVE"));
        // A lower-case "active" status still counts as active.
        assertNotNull(SmartcardUtil.getActiveExternalSmartcard("1234567890123456", dm));
        assertNull(SmartcardUtil.getActiveExternalSmartcard("6543210987654321", dm));
        // A card number that is not stored also gives null.
        assertNull(SmartcardUtil.getActiveExternalSmartcard("1111", dm));

        db.saveOrUpdate(stop(1, "Main St", "Z1"));
        // The FareRule objects are created inside a Realm transaction rather than through
        // saveOrUpdate.
        db.getRealm().executeTransaction(realm -> {
            fareRule(realm.createObject(FareRule.class), "F1", "Z1", "Z2");
            fareRule(realm.createObject(FareRule.class), "F0", "", "Z2");
        });
        // Main St is in zone Z1, so a trip to Z2 matches F1.
        assertEquals("F1", FareUtil.getFareRuleIdByStopAndZone(dm, "Main St", "Z2").getFareId());
        // No rule has Z3 as its destination.
        assertNull(FareUtil.getFareRuleIdByStopAndZone(dm, "Main St", "Z3"));
        // an unknown stop matches only rules with an empty origin zone
        assertEquals("F0", FareUtil.getFareRuleIdByStopAndZone(dm, "Nowhere", "Z2").getFareId());
    }

    @Test
    public void databaseHelperStoresFindsAndDeletes() {
        DatabaseHelperRealm db = dm.getDatabaseHelperRealm();
        db.saveOrUpdate(smartcard("111", 1));
        db.saveOrUpdate(smartcard("111", 2));
        db.saveOrUpdate(smartcard("222", 1));
        // Saving the same card id twice updates one record, so the count is 1 and the status is
        // the later value, 2.
        assertEquals(1, db.count(Smartcard.class, "cardId", "111"));
        assertEquals(Integer.valueOf(2), db.findObject(Smartcard.class, "cardId", "111").getStatus());
        assertNull(db.findObject(Smartcard.class, "cardId", "333"));
        db.saveOrUpdate(stop(7, "A", "Z1"));
        db.saveOrUpdate(stop(8, "B", "Z1"));
        // Deletes by primary key, given here as a long.
        db.deleteObject(Stop.class, "id", 7L);
        assertNull(db.findObject(Stop.class, "id", 7L));
        db.truncateTable(Smartcard.class);
        assertTrue(db.findAll(Smartcard.class).isEmpty());
        // truncateTable emptied only Smartcard; stop 8 is still there.
        assertEquals(1, db.findAll(Stop.class).size());
        db.deleteAllData();
        assertNull(db.findFirst(Stop.class));
        db.saveOrUpdate(smartcard("111", 1));
        db.deleteDatabase();
        // After deleteDatabase the helper can still be queried, and it finds nothing.
        assertEquals(0, db.count(Smartcard.class, "cardId", "111"));
    }

    @Test
    public void clearUserKeepsStoreKeyAndNoticeFlags() {
        PreferencesHelper prefs = dm.getPreferencesHelper();
        dm.getDatabaseHelperRealm().saveOrUpdate(smartcard("111", 1));
        prefs.setSharedPreferenceString("jwt", "token");
        prefs.setSharedPreferenceInt("count", 3);
        prefs.setSharedPreferenceBoolean("FTA_NOTICE_DISPLAYED_7", true);
        prefs.clearUser();
        // Only the Realm preference name key and the FTA notice flag survive; the token and the
        // count are removed.
        assertEquals(Set.of(ApplicationModule.getRealmPrefName(), "FTA_NOTICE_DISPLAYED_7"),
                prefs.getAll().keySet());
    }

    @Test
    public void mockInterceptorPassesRequestsOnUnchanged() throws Exception {
        Request[] seen = new Request[1];
        // MockInterceptor runs first; the second interceptor records the request it receives and
        // answers with a 418 without proceeding, so no request is sent over the network.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new MockInterceptor()).addInterceptor(chain -> {
            seen[0] = chain.request();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(418).message("t")
                    .body(ResponseBody.create(MediaType.parse("text/plain"), "from the server")).build();
        }).build();
        Request request = new Request.Builder().url("http://127.0.0.1:1/passes?page=2")
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        try (Response response = client.newCall(request).execute()) {
            // assertSame shows that the very same Request object was passed on.
            assertSame(request, seen[0]);
            assertEquals(418, response.code());
            // The body is the one the second interceptor made, unaltered.
            assertEquals("from the server", response.body().string());
        }
    }

    private static ExternalSmartcard externalCard(String number, String status) {
        // Builders that set only the fields the tests use.
        ExternalSmartcard c = new ExternalSmartcard(); c.setCardNumber(number); c.setStatus(status); return c;
    }

    private static Smartcard smartcard(String id, int status) {
        Smartcard c = new Smartcard(); c.setCardId(id); c.setStatus(status); return c;
    }

    private static Stop stop(int id, String name, String zone) {
        Stop s = new Stop(); s.setId(id); s.setStopName(name); s.setZoneId(zone); return s;
    }

    private static void fareRule(FareRule rule, String id, String origin, String destination) {
        rule.setFareId(id); rule.setOriginId(origin); rule.setDestinationId(destination);
    }
}
