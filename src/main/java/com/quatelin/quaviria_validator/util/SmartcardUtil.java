/*
 * Collects static helpers a validator uses around smartcard taps. It fetches sector keys and an
 * admin token over REST and reports each tap to a paired tablet while saving it as a trip in
 * Realm. It pulls pass, smartcard and external-card sync commands, looks up cards, keeps per-card
 * backoff windows and posts stored trips in one batch. Shared state sits in the preferences behind
 * DataManager (keys and their expiry, tablet address, coordinates, sync markers, backoff length)
 * and in the Realm database. Trips written by storeTrip are the ones batchCreateTrips later posts
 * and deletes, and the backoff helpers expect the card row to exist already.
 */
package com.quatelin.quaviria_validator.util;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.quaviria_validator.R;
import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.data.local.PreferencesHelper;
import com.quatelin.quaviria_validator.data.model.DeviceLocation;
import com.quatelin.quaviria_validator.data.model.DeviceType;
import com.quatelin.quaviria_validator.data.model.ExternalSmartcard;
import com.quatelin.quaviria_validator.data.model.Key;
import com.quatelin.quaviria_validator.data.model.Smartcard;
import com.quatelin.quaviria_validator.data.model.StorePayTrip;
import com.quatelin.quaviria_validator.data.model.SyncCommand;
import com.quatelin.quaviria_validator.data.model.TappedCardDetails;
import com.quatelin.quaviria_validator.data.remote.CallbackWithRetry;
import com.quatelin.quaviria_validator.transfer.DataSender;
import com.quatelin.debugger.RmDebugger;
import com.quatelin.logger.RmLogger;
import com.quatelin.paymodels.models.fixedroute.SmartcardTapDTO;
import com.quatelin.utils.network.NetworkUtil;
import com.quatelin.utils.network.RestCallback;
import com.quatelin.utils.time.RmDateTimeUtils;
import com.utils.ByteUtil;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Utility class for Smartcard methods through out the app
 */

@SuppressWarnings("unchecked")
public class SmartcardUtil {

    /* Keys / Models */
    private static final int DEFAULT_BACKOFF_TIME_MS = 2 * 60000;
    /**
     * Fallback for any latitude, longitude or accuracy preference that is missing; blank tablet
     * values are also replaced with it in storeTrip.
     */
    private static final String DEFAULT_LAT_LONG_VALUE = "0.0";

    /* Constants */
    private static final String REALM_SCHEMA_CARD_NUMBER = "cardNumber";
    private static final String REALM_SCHEMA_PASS_ID = "passId";
    /**
     * Field that Smartcard rows are matched on, while ExternalSmartcard rows are matched on the
     * card-number field instead.
     */
    private static final String REALM_SCHEMA_CARD_ID = "cardId";
    /**
     * Compared against "ACTIVE" without regard to case in getActiveExternalSmartcard.
     */
    private static final String REALM_SCHEMA_STATUS = "status";
    /**
     * Key under which the admin email is put in the sign-in body, next to the agency key and the
     * password key below.
     */
    private static final String EMAIL_KEY = "email";
    private static final String PASSWORD_KEY = "password";
    private static final String INVALID_PASS = "Invalid Pass";
    /**
     * Trip type written on every trip that storeTrip stores.
     */
    private static final String ORIGIN = "ORIGIN";

    /**
     * Grab the keys
     * @param context
     * @param dataManager
     */

    public static void getKeys(final Context context, final DataManager dataManager) {

        // The same helper holds the keys, their expiry time and later reads, so each write below
        // is seen by the next call of this method.
        final PreferencesHelper sharedPreference = dataManager.getPreferencesHelper();
        // When no expiry is stored the default is the current time, so the parse on the next line
        // always gets a valid string.
        String updateTimeString = sharedPreference.getSharedPreferenceString(context.getResources().getString(R.string.pref_key_update_time),
                                                                             RmDateTimeUtils.formatUtc(DateTime.now()));
        DateTime updateTimeDate = RmDateTimeUtils.getDateFromUtcStr(updateTimeString);
        // The empty-default read is needed because the default above makes a missing value look
        // like "now", which is not after itself. Keys are fetched when none were ever stored or
        // the stored expiry has passed; otherwise the branch at the end only logs the expiry.
        if (sharedPreference.getSharedPreferenceString(context.getResources().getString(R.string.pref_key_update_time), "").equals("")
                || DateTime.now().isAfter(updateTimeDate)) {

            // Sent asynchronously, so this method returns before any key is stored.
            Call<List<Key>> keysCall = dataManager.getRestService().getSectorKeys();

            keysCall.enqueue(new Callback<List<Key>>() {
                @Override
                public void onResponse(Call<List<Key>> call,
                                       Response<List<Key>> response) {
                    // A response that is not successful writes nothing, so the expiry stays old or
                    // missing and the next call asks again.
                    if (response.isSuccessful()) {
                        RmLogger.getInstance(context).logRestResponse(response, "SmartcardUtil getKeys onResponse");
                        // Expiry is set one month after this response arrives, so for that month
                        // later calls skip the request.
                        String newTime = RmDateTimeUtils.formatUtc(DateTime.now().plusMonths(1));
                        // Only the first key in the list is kept, so the body must hold at least
                        // one entry.
                        sharedPreference.setSharedPreferenceString(context.getResources().getString(R.string.pref_key_a), response.body().get(0).getKeyA());
                        sharedPreference.setSharedPreferenceString(context.getResources().getString(R.string.pref_key_b), response.body().get(0).getKeyB());
                        // The expiry is written after both keys, so it only moves forward once key
                        // A and key B have been saved.
                        sharedPreference.setSharedPreferenceString(context.getResources().getString(R.string.pref_key_update_time), newTime);

                        RmDebugger.i("Key A updated");
                        RmDebugger.i("Key B updated");
                        RmDebugger.i("Update Time: " + sharedPreference.getSharedPreferenceString(context.getResources().getString(R.string.pref_key_update_time), ""));

                    }
                }

                @Override
                public void onFailure(Call<List<Key>> call, Throwable t) {
                    // Nothing is stored on failure, so the unchanged expiry makes the next call
                    // retry.
                    RmLogger.getInstance(context).error(t, "SmartcardUtil getKeys onError");
                }
            });
        } else {
            RmDebugger.i("Keys Already Stored. Will grab new keys at: " + updateTimeString);
        }

    }

    /**
     * Login for the jwt as the admin account
     * @param dataManager
     * @param callback
     */

    public static void loginAsAdmin(final DataManager dataManager, final RestCallback callback) {

        // Sign-in body with three entries: agency id under the agency resource key, plus email and
        // password.
        Map<String, String> adminMap = new HashMap<>();
        adminMap.put(dataManager.getPreferencesHelper().getContext().getResources().getString(R.string.const_agency_key),
                "AGENCY_ID_PLACEHOLDER");
        adminMap.put(EMAIL_KEY, "admin@vendor.example");
        adminMap.put(PASSWORD_KEY, "PASSWORD_PLACEHOLDER");

        // The callback below stores the returned token; callers learn the outcome only through the
        // RestCallback.
        Call<JsonElement> signInCall = dataManager.getRestService().signInAdmin(adminMap);

        signInCall.enqueue(new CallbackWithRetry<JsonElement>() {

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // Gson's toString keeps the JSON quotes around a string value, so the regex
                    // strips one leading and one trailing quote, turning "\"abc\"" into abc. A
                    // null body or a missing id_token throws, which lands in the catch and reports
                    // -1.
                    String jwt = response.body()
                                         .getAsJsonObject()
                                         .get("id_token")
                                         .toString()
                                         .replaceAll("^\"|\"$", "");
                    RmDebugger.i("Getting new JWT");
                    // The token is stored before onSuccess is called, so a caller can read it from
                    // preferences as soon as it is notified.
                    dataManager.getPreferencesHelper().setSharedPreferenceString(dataManager.getPreferencesHelper().getContext().getResources().getString(R.string.const_jwt), jwt);
                    callback.onSuccess(null);
                } catch (Exception e) {
                    callback.onFailure(-1);
                    RmDebugger.e(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                RmDebugger.i("Error getting JWT: " + t.getMessage());
                // Transport failures are handed on to CallbackWithRetry's own onFailure after
                // logging.
                super.onFailure(call, t);
            }
        });
    }

    /* Send the tap to the tablet and store the trip */
    public static void storeTrip(final DataManager dataManager, final Context context, final TappedCardDetails
            card, final int userId, final int paymentId, final String paymentMethod, String commandType, String commandValue, String paymentStatus) {

        // The same device id is used in the tablet message and in the stored trip.
        String deviceId = CommonUtil.getDeviceId(context);
        String tabletIp = dataManager.getPreferencesHelper().getSharedPreferenceString(context.getResources().getString(R.string.pref_key_tablet_ip), "");
        // Port falls back to 0 and the address to an empty string when no tablet has been set up.
        int tabletPort = dataManager.getPreferencesHelper().getSharedPreferenceInt(context.getResources().getString(R.string.pref_key_tablet_port), 0);
        // Any case of "APPROVED" gives status 1; every other payment status, including declines,
        // gives 2.
        int status = paymentStatus.equalsIgnoreCase("APPROVED") ? 1 : 2;
        // The tap goes to the tablet before the trip is queued for storage, and that send does not
        // depend on the database write.
        DataSender.sendCardTap(context, tabletIp, tabletPort, new SmartcardTapDTO(deviceId,
                card.getTripDate(),
                card.getCardId(),
                paymentMethod,
                commandType, status, "1.2.3.4", 6789));

        // The transaction runs asynchronously, so storeTrip returns before the trip exists in
        // Realm, and the block reads preferences on Realm's worker thread.
        dataManager.getDatabaseHelperRealm().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // One trip and three location rows are created inside the same transaction, so
                // they are committed together or not at all.
                final StorePayTrip trip = realm.createObject(StorePayTrip.class);
                DeviceLocation vluLocation = realm.createObject(DeviceLocation.class);
                DeviceLocation tabletLocation = realm.createObject(DeviceLocation.class);
                DeviceLocation validatorLocation = realm.createObject(DeviceLocation.class);

                // The first three values are the VLU's own position, the next three the tablet's
                // and the last three the validator's, each defaulting to "0.0".
                String pref_lat_key_value = dataManager.getPreferencesHelper().getSharedPreferenceString(context.getResources().getString(R.string.pref_lat_key), DEFAULT_LAT_LONG_VALUE);
                String pref_lon_key_value = dataManager.getPreferencesHelper().getSharedPreferenceString(context.getResources().getString(R.string.pref_lon_key), DEFAULT_LAT_LONG_VALUE);
                String pref_accuracy_key_value = dataManager.getPreferencesHelper().getSharedPreferenceString(context.getResources().getString(R.string.pref_accuracy_key), DEFAULT_LAT_LONG_VALUE);
                String tablet_lat_key_value = dataManager.getPreferencesHelper().getSharedPreferenceString(context.getResources().getString(R.string.pref_key_tablet_lat), DEFAULT_LAT_LONG_VALUE);
                String tablet_lon_key_value = dataManager.getPreferencesHelper().getSharedPreferenceString(context.getResources().getString(R.string.pref_key_tablet_lon), DEFAULT_LAT_LONG_VALUE);
                String tablet_accuracy_key_value = dataManager.getPreferencesHelper().getSharedPreferenceString(context.getResources().getString(R.string.pref_key_tablet_accuracy), DEFAULT_LAT_LONG_VALUE);
                String validator_lat_key_value = dataManager.getPreferencesHelper().getSharedPreferenceString(context.getResources().getString(R.string.pref_key_validator_lat), DEFAULT_LAT_LONG_VALUE);
                String validator_lon_key_value = dataManager.getPreferencesHelper().getSharedPreferenceString(context.getResources().getString(R.string.pref_key_validator_lon), DEFAULT_LAT_LONG_VALUE);
                String validator_accuracy_key_value = dataManager.getPreferencesHelper().getSharedPreferenceString(context.getResources().getString(R.string.pref_key_validator_accuracy), DEFAULT_LAT_LONG_VALUE);

                // Tablet values may be stored as empty strings, so blanks are turned into "0.0"
                // here as well as missing ones.
                tablet_lat_key_value = tablet_lat_key_value.equalsIgnoreCase("") ? DEFAULT_LAT_LONG_VALUE : tablet_lat_key_value;
                tablet_lon_key_value = tablet_lon_key_value.equalsIgnoreCase("") ? DEFAULT_LAT_LONG_VALUE : tablet_lon_key_value;
                tablet_accuracy_key_value = tablet_accuracy_key_value.equalsIgnoreCase("") ? DEFAULT_LAT_LONG_VALUE : tablet_accuracy_key_value;
                // Device types are saved as the lower-case enum names, such as "vlu", "tablet" and
                // "validator".
                vluLocation
                        .setLatitude(pref_lat_key_value)
                        .setLongitude(pref_lon_key_value)
                        .setLocationAccuracy(pref_accuracy_key_value)
                        .setDeviceType(DeviceType.VLU.toString().toLowerCase());
                tabletLocation
                        .setLatitude(tablet_lat_key_value)
                        .setLongitude(tablet_lon_key_value)
                        .setLocationAccuracy(tablet_accuracy_key_value)
                        .setDeviceType(DeviceType.TABLET.toString().toLowerCase());
                validatorLocation
                        .setLatitude(validator_lat_key_value)
                        .setLongitude(validator_lon_key_value)
                        .setLocationAccuracy(validator_accuracy_key_value)
                        .setDeviceType(DeviceType.VALIDATOR.toString().toLowerCase());

                // The list holds the VLU location first, then the tablet location, then the
                // validator's.
                RealmList<DeviceLocation> locations = new RealmList<>();
                locations.add(vluLocation);
                locations.add(tabletLocation);
                locations.add(validatorLocation);

                // The stop is looked up when the trip is stored, not when the tap was read.
                String stopName = GPSUtil.getStop(dataManager, context);
                // Missing read and write nonces are saved as empty strings. The card id is stored
                // as the trip's card number, which batchCreateTrips later matches on together with
                // the trip date.
                trip
                        .setTripDate(card.getTripDate())
                        .setUserId(userId)
                        .setTripType(ORIGIN)
                        .setPassId(paymentId)
                        .setPassType(paymentMethod)
                        .setFareMedia(card.getFareMedia())
                        .setValidator(deviceId)
                        .setCardNumber(card.getCardId())
                        .setNonceRead(card.getReadNonce() == null ? "" : card.getReadNonce())
                        .setNonceWrite(card.getWriteNonce() == null ? "" : card.getWriteNonce())
                        .setPaymentStatus(paymentStatus)
                        .setStopName(stopName.equals("") ? null : stopName) // an empty stop name is stored as null
                        .setLocation(locations);
            }
        });

    }

    /**
     * Asks the server for pass changes since the stored marker, which is null before the first
     * successful sync. The request timestamp is the current time in the device's default zone,
     * formatted as yyyyMMdd'T'HHmmss.
     */
    public static void getPassSyncData(final DataManager dataManager, final Context context) {
        String deviceId = CommonUtil.getDeviceId(context);
        String update = dataManager.getPreferencesHelper().getSharedPreferenceString(context.getString(R.string.pref_key_pass_update), null);
        String timeStamp = RmDateTimeUtils.formatDate(RmDateTimeUtils.getCurrentDateTimeWithTimeZone(DateTimeZone.getDefault().toString()), "yyyyMMdd'T'HHmmss");

        Call<List<SyncCommand>> syncdata = dataManager.getRestService().getPassesSync(update, deviceId, timeStamp);
        syncdata.enqueue(new Callback<List<SyncCommand>>() {
            @Override
            public void onResponse(Call<List<SyncCommand>> call, Response<List<SyncCommand>> response) {
                if (response.isSuccessful()) {
                    // The marker comes from the last-sync response header, not from the body.
                    String lastSyncTimeFromHeader = response.headers().get(context.getResources().getString(R.string.header_last_sync));
                    // The new marker is saved before the commands are applied, so the next request
                    // starts from this response even if interpretation fails.
                    dataManager.getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_pass_update), lastSyncTimeFromHeader);
                    CommandParserUtil.interpretPassSync(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<SyncCommand>> call, Throwable t) {
                // On failure the marker is left as it was, so the next call asks for the same
                // range again.
                RmDebugger.e(t.getMessage());

            }
        });
    }

    /**
     * Works like getPassSyncData but uses the smartcard marker and endpoint, and hands the
     * commands to the smartcard interpreter.
     */
    public static void getSmartcardSyncData(final DataManager dataManager, final Context context) {
        String deviceId = CommonUtil.getDeviceId(context);
        String update = dataManager.getPreferencesHelper().getSharedPreferenceString(context.getString(R.string.pref_key_smartcard_update), null);
        String timeStamp = RmDateTimeUtils.formatDate(RmDateTimeUtils.getCurrentDateTimeWithTimeZone(DateTimeZone.getDefault().toString()), "yyyyMMdd'T'HHmmss");

        Call<List<SyncCommand>> syncdata = dataManager.getRestService().getSmartcardSync(update, deviceId, timeStamp);
        syncdata.enqueue(new Callback<List<SyncCommand>>() {
            @Override
            public void onResponse(Call<List<SyncCommand>> call, Response<List<SyncCommand>> response) {
                if (response.isSuccessful()) {
                    String lastSyncTimeFromHeader = response.headers().get(context.getResources().getString(R.string.header_last_sync));
                    dataManager.getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_smartcard_update), lastSyncTimeFromHeader);
                    CommandParserUtil.interpretSmartcardSync(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<SyncCommand>> call, Throwable t) {
                RmDebugger.e(t.getMessage());

            }
        });
    }

    /**
     * Works like getPassSyncData with the external-card marker and endpoint. A failure here is not
     * logged, and the marker stays unchanged.
     */
    public static void getExternalSmartcardSyncData(final DataManager dataManager, final Context context) {
        String deviceId = CommonUtil.getDeviceId(context);
        String update = dataManager.getPreferencesHelper().getSharedPreferenceString(context.getString(R.string.pref_key_external_update), null);
        String timeStamp = RmDateTimeUtils.formatDate(RmDateTimeUtils.getCurrentDateTimeWithTimeZone(DateTimeZone.getDefault().toString()), "yyyyMMdd'T'HHmmss");

        Call<List<SyncCommand>> syncdata = dataManager.getRestService().getExternalSmartcardSync(update, deviceId, timeStamp);
        syncdata.enqueue(new Callback<List<SyncCommand>>() {
            @Override
            public void onResponse(Call<List<SyncCommand>> call, Response<List<SyncCommand>> response) {
                if (response.isSuccessful()) {
                    String lastSyncTimeFromHeader = response.headers().get(context.getResources().getString(R.string.header_last_sync));
                    dataManager.getPreferencesHelper().setSharedPreferenceString(context.getResources().getString(R.string.pref_key_external_update), lastSyncTimeFromHeader);
                    CommandParserUtil.interpretExternalSync(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<SyncCommand>> call, Throwable t) {

            }
        });
    }


    /**
     * Get the byte array of the keys
     *
     * @param key
     * @return
     */

    public static byte[] getSectorKeyByteArray(String key) {
        // The result always has six bytes. Entries are split on single spaces, so "01 02 03 04 05
        // 06" fills every slot. Fewer entries leave the remaining bytes zero, and more than six
        // throws ArrayIndexOutOfBoundsException.
        byte[] keyArray = new byte[6];

        String[] keyEntries = key.split(" ");
        int numKeys = keyEntries.length;

        for (int i = 0; i < numKeys; i++) {
            keyArray[i] = ByteUtil.hexStringToByte(keyEntries[i]);
        }

        return keyArray;
    }

    /**
     * Pull a smartcard from cache if it exists
     *
     * @param cardNumber
     */

    public static Smartcard getSmartcard(String cardNumber, DataManager dataManager) {

        // Refreshing first lets the query see rows committed by other threads, such as the sync
        // transactions. findFirst returns null when no card matches.
        dataManager.getDatabaseHelperRealm().getRealm().refresh();
        return dataManager.getDatabaseHelperRealm().getRealm().where(Smartcard.class).equalTo(REALM_SCHEMA_CARD_ID, cardNumber).findFirst();
    }

    /**
     * Get the ACTIVE external smartcard
     * @param cardNumber
     * @param dataManager
     * @return
     */
    public static ExternalSmartcard getActiveExternalSmartcard(String cardNumber, DataManager dataManager) {

        // Status is matched without regard to case, so "active" also counts. A card with any other
        // status gives null here even when getExternalSmartcard would find it.
        dataManager.getDatabaseHelperRealm().getRealm().refresh();
        return dataManager.getDatabaseHelperRealm().getRealm().where(ExternalSmartcard.class)
                .equalTo(REALM_SCHEMA_CARD_NUMBER, cardNumber)
                .equalTo(REALM_SCHEMA_STATUS, "ACTIVE", Case.INSENSITIVE)
                .findFirst();
    }

    /**
     * Get the external smartcard regardless of the status
     * @param cardNumber
     * @param dataManager
     * @return
     */
    public static ExternalSmartcard getExternalSmartcard(String cardNumber, DataManager dataManager) {

        // Matches on card number alone, so an inactive card is returned too.
        dataManager.getDatabaseHelperRealm().getRealm().refresh();
        return dataManager.getDatabaseHelperRealm().getRealm().where(ExternalSmartcard.class)
                .equalTo(REALM_SCHEMA_CARD_NUMBER, cardNumber)
                .findFirst();
    }

    /**
     * Add or update a smartcard's backoff time
     *
     * @param cardNumber
     */

    public static void addOrUpdateBackoff(String cardNumber, DataManager dataManager, final Context context) {
        // The card must already be in Realm; the transaction below writes to this row directly.
        final Smartcard smartcard = dataManager.getDatabaseHelperRealm().getRealm().where(Smartcard.class).equalTo(REALM_SCHEMA_CARD_ID, cardNumber).findFirst();

        // Backoff length comes from preferences and defaults to two minutes (2 * 60000 = 120000
        // ms). A tap at time T gives a backoff end of T plus 120000 ms, stored as a UTC string.
        final String backoffTime = RmDateTimeUtils.formatUtc(DateTime.now().plusMillis(dataManager.getPreferencesHelper().getSharedPreferenceInt(context.getResources().getString(R.string.pref_key_valid_backoff_ms), DEFAULT_BACKOFF_TIME_MS)));
        // Synchronous, so the new backoff time is committed before this method returns and a
        // following isCardBackoff call sees it.
        dataManager.getDatabaseHelperRealm().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                smartcard.setBackoffTime(backoffTime);
                // The row came from this same Realm, so this writes the change back to the
                // existing card and does not add a second one.
                realm.copyToRealmOrUpdate(smartcard);
            }
        });
    }

    /**
     * Add or update an external smartcard's backoff time
     * @param cardNumber
     * @param dataManager
     * @param context
     */

    public static void addOrUpdateBackoffExternal(String cardNumber, DataManager dataManager, final Context context) {
        // Looked up by card number whatever its status, so inactive external cards also get a
        // backoff time.
        final ExternalSmartcard smartcard = dataManager.getDatabaseHelperRealm().getRealm()
                .where(ExternalSmartcard.class)
                .equalTo(REALM_SCHEMA_CARD_NUMBER, cardNumber)
                .findFirst();

        // Same backoff length and default as addOrUpdateBackoff.
        final String backoffTime = RmDateTimeUtils.formatUtc(DateTime.now().plusMillis(dataManager.getPreferencesHelper().getSharedPreferenceInt(context.getResources().getString(R.string.pref_key_valid_backoff_ms), DEFAULT_BACKOFF_TIME_MS)));
        dataManager.getDatabaseHelperRealm().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                smartcard.setBackoffTime(backoffTime);
                realm.copyToRealmOrUpdate(smartcard);
            }
        });
    }

    /**
     * Is a smartcard still in backoff time
     *
     * @param cardNumber
     * @return
     */

    public static boolean isCardBackoff(String cardNumber, DataManager dataManager) {
        // True only when a backoff time is set and now is not after it; the exact end instant
        // still counts as inside the backoff. With a backoff ending two minutes after a tap, a
        // second tap one minute later gives true and one three minutes later gives false. A card
        // with no backoff time set gives false, and the card must exist.
        Smartcard smartcard = dataManager.getDatabaseHelperRealm().getRealm().where(Smartcard.class).equalTo(REALM_SCHEMA_CARD_ID, cardNumber).findFirst();
        return smartcard.getBackoffTime() != null
                && !DateTime.now().isAfter(RmDateTimeUtils.getDateFromUtcStr(smartcard.getBackoffTime()));
    }

    /**
     * Is an external smartcard still in backoff
     * @param cardNumber
     * @param dataManager
     * @return
     */
    public static boolean isCardBackoffExternal(String cardNumber, DataManager dataManager) {
        // Same rule as isCardBackoff, applied to the external card found by card number.
        ExternalSmartcard smartcard = dataManager.getDatabaseHelperRealm().getRealm().where(ExternalSmartcard.class).equalTo(REALM_SCHEMA_CARD_NUMBER, cardNumber).findFirst();
        return smartcard.getBackoffTime() != null
                && !DateTime.now().isAfter(RmDateTimeUtils.getDateFromUtcStr(smartcard.getBackoffTime()));
    }

    /**
     * Batch create all of the trips on the VLU
     * On success the posted trips are deleted locally, and the device locations once no trip is
     * left
     */
    public static void batchCreateTrips(final DataManager dataManager, final Context context) {
        // Trips are read inside an asynchronous transaction, and copyFromRealm detaches them so
        // the list can still be sent and read in the callback after the transaction has closed.
        dataManager.getDatabaseHelperRealm().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                List<StorePayTrip> trips = realm.copyFromRealm(realm.where(StorePayTrip.class).findAll());
                // With no stored trips nothing is sent.
                if (!trips.isEmpty()) {
                    // Without a network the trips stay in Realm until a later call finds a
                    // connection.
                    if (NetworkUtil.isNetworkConnected(context)) {
                        Call<JsonObject> postTrips = dataManager.getRestService().postFixedTrips(trips);
                        postTrips.enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // Only status 202 leads to deletion; any other code leaves every
                                // trip in place for the next batch.
                                if (response.code() == 202) {
                                    dataManager.getDatabaseHelperRealm().getRealm().executeTransactionAsync(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            // Only the posted trips are deleted, each found by its
                                            // date and card; a trip stored while the post was under
                                            // way stays for the next batch.
                                            for (StorePayTrip posted : trips) {
                                                realm.where(StorePayTrip.class).equalTo("tripDate", posted.getTripDate())
                                                        .equalTo("cardNumber", posted.getCardNumber()).findAll().deleteAllFromRealm();
                                            }
                                            // Device locations are only stored as part of trips, so
                                            // they are removed once no trip is left to hold them.
                                            if (realm.where(StorePayTrip.class).count() == 0) {
                                                realm.where(DeviceLocation.class).findAll().deleteAllFromRealm();
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // On failure nothing is deleted, so all trips are sent again next
                                // time.
                                RmDebugger.e(t.toString());
                                RmLogger.getInstance(context).error(t, "SmartcardUtil batchCreateTrips onError");
                            }
                        });
                    } else {
                        RmDebugger.e("Storing trips until internet connection can be made");
                    }
                }
            }
        });
    }

    /**
     * Starts all three sync requests one after another. Each request is enqueued, so they run in
     * parallel and can finish in any order.
     */
    public static void getAllSyncData(Context context) {
        DataManager dataManager = QuaviriaApp.getDataManager();
        getSmartcardSyncData(dataManager, context);
        getPassSyncData(dataManager, context);
        getExternalSmartcardSyncData(dataManager, context);
    }
}
