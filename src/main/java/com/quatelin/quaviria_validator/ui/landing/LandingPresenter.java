/*
 * Runs the landing screen of a card validator: it binds to the card reader service and keeps a
 * loop going that shows each tap, waits a rule-driven delay and then polls again. It fetches
 * business rules into shared preferences, and those values set the loop's delays. It starts the
 * background services, checks connectivity every 2500 ms and logs in again when the network comes
 * back. When the local Realm tables are empty, it downloads passes, smartcards and external cards
 * page by page and saves each set in one transaction. All methods use mView, so attachView must
 * run first, and connectReaderService must run before startReadingCard.
 */
package com.quatelin.quaviria_validator.ui.landing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quatelin.quaviria_validator.BuildConfig;
import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.quaviria_validator.R;
import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.data.model.CardTap;
import com.quatelin.quaviria_validator.data.model.CardTapResult;
import com.quatelin.quaviria_validator.data.model.ExternalSmartcard;
import com.quatelin.quaviria_validator.data.model.Pass;
import com.quatelin.quaviria_validator.data.model.Smartcard;
import com.quatelin.quaviria_validator.service.DataSyncService;
import com.quatelin.quaviria_validator.service.GpsDataService;
import com.quatelin.quaviria_validator.service.SmartCardReader;
import com.quatelin.quaviria_validator.service.SmartCardReaderConnection;
import com.quatelin.quaviria_validator.service.UploadPayTripService;
import com.quatelin.quaviria_validator.ui.base.BasePresenter;
import com.quatelin.quaviria_validator.util.CommonUtil;
import com.quatelin.quaviria_validator.util.SmartcardUtil;
import com.quatelin.debugger.RmDebugger;
import com.quatelin.logger.RmLogger;
import com.quatelin.utils.network.NetworkUtil;
import com.quatelin.utils.network.RestCallback;
import com.quatelin.utils.time.RmDateTimeUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.Headers;

import org.joda.time.DateTimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * The presenter holds per-screen state: the reader connection, the active poll, the connectivity
 * handler and three download buffers that collect pages across recursive calls.
 */
public class LandingPresenter extends BasePresenter<LandingView> {

    /**
     * Injected source of the preferences helper, the REST service and the Realm helper that every
     * method here goes through.
     */
    private final DataManager mDataManager;
    /**
     * Set in attachView and read by almost every method for its Context, so calls made before
     * attachView fail on null.
     */
    private LandingView mView;
    /**
     * Collects passes from every page of one getPasses run; the whole list goes to saveAllPasses
     * once the last page arrives.
     */
    private List<Pass> passes = new ArrayList<>();
    /**
     * Same page buffer as passes, used by getSmartcards and saveAllSmartcards.
     */
    private List<Smartcard> smartcards = new ArrayList<>();
    /**
     * Same page buffer as passes, used by getExternalCards and saveAllExternal.
     */
    private List<ExternalSmartcard> externalSmartcards = new ArrayList<>();
    /**
     * Created in connectReaderService; startReadingCard gets the reader through it, so binding
     * must come first.
     */
    private SmartCardReaderConnection mReaderServiceConnection;
    /**
     * Holds the running poll; doAfterTerminate sets it back to null, so a non-null value means a
     * poll is in progress.
     */
    private Subscription pollingSubscription;
    /**
     * Handler of the most recent checkInternetConnection call; stopInternetConnectionCheck empties
     * its queue.
     */
    private Handler mConnectionCheckHandler;

    /**
     * Page size sent with every pass, smartcard and external card request.
     */
    private static final int PER_PAGE = 100;
    /**
     * The download methods compare totalPages against PAGE_ONE - 1, which is 0, so any positive
     * total counts as data.
     */
    private static final int PAGE_ONE = 1;
    /**
     * Each rule pair has two parts: the IDENTITY string is matched against rule.meta.identity, and
     * the VALUE string is the field read from the inner rule.rule object.
     */
    private static final String DELTA_DATA_PULL_MINUTES_IDENTITY = "DELTA-DATA-PULL-MINUTES";
    private static final String DELTA_DATA_PULL_MINUTES_VALUE = "deltaDataPullInMinutes";

    private static final String STORED_CARDS_PUSH_MINUTES_IDENTITY = "STORED-CARDS-PUSH-MINUTES";
    private static final String STORED_CARDS_PUSH_MINUTES_VALUE = "storedCardsPushInMinutes";

    private static final String VALID_SCREEN_DURATION_MILLISECONDS_IDENTITY = "VALID-SCREEN-DURATION-MILLISECONDS";
    private static final String VALID_SCREEN_DURATION_MILLISECONDS_VALUE = "validScreenDurationShowInMilliseconds";

    private static final String INVALID_SCREEN_DURATION_MILLISECONDS_IDENTITY = "INVALID-SCREEN-DURATION-MILLISECONDS";
    private static final String INVALID_SCREEN_DURATION_MILLISECONDS_VALUE = "invalidScreenDurationShowInMilliseconds";

    private static final String LAST_DELTA_UPDATE_MINUTES_IDENTITY = "LAST-DELTA-UPDATE-MINUTES";
    private static final String LAST_DELTA_UPDATE_MINUTES_VALUE = "lastDeltaDataUpdateInMinutes";

    private static final String CARD_DATA_SECTOR_IDENTITY = "CARD-RM-DATA-SECTOR";
    private static final String CARD_DATA_SECTOR_VALUE = "cardRMDataSector";

    private static final String CARD_NONCE_SECTOR_IDENTITY = "CARD-NONCE-SECTOR";
    private static final String CARD_NONCE_SECTOR_VALUE = "cardNonceSector";

    private static final String VALID_CARD_BACKOFF_PERIOD_IDENTITY = "VALID-CARD-BACKOFF-PERIOD";
    private static final String VALID_CARD_BACKOFF_PERIOD_VALUE = "validCardBackoffPeriodMilliseconds";

    private static final String SEND_DATA_TO_DRIVER_TABLET_IDENTITY = "SEND-DATA-TO-DRIVER-TABLET";
    private static final String SEND_DATA_TO_DRIVER_TABLET_VALUE = "sendDataToDriverTablet";

    private static final String STOP_INFORMATION_TAP_SCREEN_IDENTITY = "STOP-INFORMATION-TAP-SCREEN";
    private static final String STOP_INFORMATION_TAP_SCREEN_VALUE = "showStopInformationOnTapScreen";

    /**
     * JSON keys along the path body[0].rules[i].rule.meta.identity, with the value under
     * body[0].rules[i].rule.rule.
     */
    private static final String IDENTITY = "identity";
    private static final String RULES = "rules";
    private static final String RULE = "rule";
    private static final String META = "meta";
    private static final String ID = "id";


    /**
     * Built by dependency injection; the view arrives later through attachView.
     */
    @Inject
    public LandingPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }

    @Override
    public void attachView(LandingView mvpView) {
        super.attachView(mvpView);
        // Keeps a typed reference so the methods can call LandingView members directly.
        mView = mvpView;
    }

    @Override
    public void detachView() {
        // Only the base class is detached; mView keeps its reference, so pending callbacks can
        // still reach the old view.
        super.detachView();
    }


    /**
     * Bind to the smart card reader service
     */
    public void connectReaderService() {
        // The anonymous subclass only forwards to the superclass, so getting the reader from the
        // binder is left to SmartCardReaderConnection.
        mReaderServiceConnection = new SmartCardReaderConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                super.onServiceConnected(name, service);
            }
        };

        // BIND_AUTO_CREATE creates the service if it is not running. The binding finishes
        // asynchronously, so the reader is ready only after the connection callback has run.
        mView.getContext().bindService(new Intent(mView.getContext(), SmartCardReader.class), mReaderServiceConnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * Resume card reading after a delay
     *
     * @param milliSeconds delay before reading resumes
     */
    public void restartCardReader(int milliSeconds) {
        // new Handler() uses the looper of the calling thread, so the delayed restart runs on that
        // thread after milliSeconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view is put back into its reading state before the next poll starts.
                mView.isReading();
                startReadingCard();
            }
        }, milliSeconds);

    }


    public void startReadingCard() {
        // Polling starts only once setDisplayToReady completes, so the reader display is reset
        // before each new wait for a card.
        mReaderServiceConnection.getSmartCardReader().setDisplayToReady().subscribe((new Action0() {
            @Override
            public void call() {
                // Clearing the field after completion or error keeps it pointing only at a live
                // poll.
                pollingSubscription = mReaderServiceConnection.getSmartCardReader().pollForSmartCard().doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        pollingSubscription = null;
                    }
                }).subscribe(new Action1<CardTap>() {
                    @Override
                    public void call(final CardTap cardTap) {
                        // Rule values stored by loadBusinessRules are read again on every tap, so
                        // new rules take effect at the next card; the defaults are 500 ms and 3000
                        // ms.
                        int validDuration = mDataManager.getPreferencesHelper()
                                .getSharedPreferenceInt(mView.getContext().getResources().getString(R.string.pref_key_valid_duration_ms), 500);
                        int invalidDuration = mDataManager.getPreferencesHelper()
                                .getSharedPreferenceInt(mView.getContext().getResources().getString(R.string.pref_key_invalid_duration_ms), 3000);
                        mView.showCardTap(cardTap);
                        // Example: a VALID tap with no stored rule waits 500 ms; any other result
                        // waits the stored invalid duration, or 3000 ms.
                        int delay = cardTap.getResult() == CardTapResult.VALID ? validDuration : invalidDuration;
                        // Every tap schedules the next poll through restartCardReader, which keeps
                        // the read loop going for as long as polls emit.
                        restartCardReader(delay);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed poll is logged and reading starts again, as after a rejected tap.
                        RmLogger.getInstance(mView.getContext()).error(throwable, "LandingPresenter startReadingCard onError");
                        restartCardReader(mDataManager.getPreferencesHelper()
                                .getSharedPreferenceInt(mView.getContext().getResources().getString(R.string.pref_key_invalid_duration_ms), 3000));
                    }
                });
            }
        }));
    }


    /**
     * Load business rules from server.
     */
    public void loadBusinessRules() {
        // Two query parameters go with the request: the build's agency value and the validator
        // rules category.
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put(mView.getContext().getString(R.string.pref_agency_key), BuildConfig.AGENCY_VALUE);
        queryParams.put(mView.getContext().getString(R.string.rules_category_key), mView.getContext().getString(R.string.rules_category_validator));

        // When offline, no request is made, and the view is released at once with the stored rule
        // values.
        if (NetworkUtil.isNetworkConnected(mView.getContext())) {

            mDataManager.getRestService().getRules(queryParams).enqueue(new Callback<List<JsonElement>>() {
                @Override
                public void onResponse(Call<List<JsonElement>> call, Response<List<JsonElement>> response) {

                    // An unsuccessful answer or an empty list skips parsing, and the view is released
                    // with the stored rule values, as on failure.
                    if (response.isSuccessful() && !response.body().isEmpty()) {

                        // Only responses that will be parsed are logged.
                        RmLogger.getInstance(mView.getContext()).logRestResponse(response, "LandingPresenter loadBusinessRules onResponse");

                        // Only the first element of the response list is read, and its rules array
                        // holds one entry per rule.
                        JsonArray rules = response.body().get(0).getAsJsonObject().getAsJsonArray(RULES);
                        for (int i = 0; i < rules.size(); i++) {
                            // The identity is trimmed so that values with surrounding whitespace
                            // still match the case labels.
                            String identityItem = rules.get(i).getAsJsonObject().getAsJsonObject(RULE).getAsJsonObject(META).get(IDENTITY).getAsString().trim();
                            switch (identityItem) {
                                case DELTA_DATA_PULL_MINUTES_IDENTITY:
                                    // Each case reads its value from the inner rule object under
                                    // that rule's VALUE key and overwrites the matching
                                    // preference.
                                    int delta_data_pull_in_minutes = rules.get(i).getAsJsonObject().getAsJsonObject(RULE).getAsJsonObject(RULE).get(DELTA_DATA_PULL_MINUTES_VALUE).getAsInt();
                                    mDataManager.getPreferencesHelper().setSharedPreferenceInt(mView.getContext().getResources().getString(R.string.pref_key_delta_pull_minutes), delta_data_pull_in_minutes);
                                    break;
                                case STORED_CARDS_PUSH_MINUTES_IDENTITY:
                                    int stored_cards_push_in_minutes = rules.get(i).getAsJsonObject().getAsJsonObject(RULE).getAsJsonObject(RULE).get(STORED_CARDS_PUSH_MINUTES_VALUE).getAsInt();
                                    mDataManager.getPreferencesHelper().setSharedPreferenceInt(mView.getContext().getResources().getString(R.string.pref_key_cards_push_minutes), stored_cards_push_in_minutes);
                                    break;
                                case VALID_SCREEN_DURATION_MILLISECONDS_IDENTITY:
                                    int valid_screen_duration_in_ms = rules.get(i).getAsJsonObject().getAsJsonObject(RULE).getAsJsonObject(RULE).get(VALID_SCREEN_DURATION_MILLISECONDS_VALUE).getAsInt();
                                    // This duration and the invalid one below are the delays
                                    // startReadingCard reads after each tap.
                                    mDataManager.getPreferencesHelper().setSharedPreferenceInt(mView.getContext().getResources().getString(R.string.pref_key_valid_duration_ms), valid_screen_duration_in_ms);
                                    break;
                                case INVALID_SCREEN_DURATION_MILLISECONDS_IDENTITY:
                                    int invalid_screen_duration_in_ms = rules.get(i).getAsJsonObject().getAsJsonObject(RULE).getAsJsonObject(RULE).get(INVALID_SCREEN_DURATION_MILLISECONDS_VALUE).getAsInt();
                                    mDataManager.getPreferencesHelper().setSharedPreferenceInt(mView.getContext().getResources().getString(R.string.pref_key_invalid_duration_ms), invalid_screen_duration_in_ms);
                                    break;
                                case LAST_DELTA_UPDATE_MINUTES_IDENTITY:
                                    int last_update_delta = rules.get(i).getAsJsonObject().getAsJsonObject(RULE).getAsJsonObject(RULE).get(LAST_DELTA_UPDATE_MINUTES_VALUE).getAsInt();
                                    mDataManager.getPreferencesHelper().setSharedPreferenceInt(mView.getContext().getResources().getString(R.string.pref_key_last_delta_minutes), last_update_delta);
                                    break;
                                case CARD_DATA_SECTOR_IDENTITY:
                                    int cardRMDataSector = rules.get(i).getAsJsonObject().getAsJsonObject(RULE).getAsJsonObject(RULE).get(CARD_DATA_SECTOR_VALUE).getAsInt();
                                    mDataManager.getPreferencesHelper().setSharedPreferenceInt(mView.getContext().getResources().getString(R.string.pref_key_card_data_setor), cardRMDataSector);
                                    break;
                                case CARD_NONCE_SECTOR_IDENTITY:
                                    int cardNonceSector = rules.get(i).getAsJsonObject().getAsJsonObject(RULE).getAsJsonObject(RULE).get(CARD_NONCE_SECTOR_VALUE).getAsInt();
                                    mDataManager.getPreferencesHelper().setSharedPreferenceInt(mView.getContext().getResources().getString(R.string.pref_key_card_nonce_setor), cardNonceSector);
                                    break;
                                case VALID_CARD_BACKOFF_PERIOD_IDENTITY:
                                    int validBackOffDuration = rules.get(i).getAsJsonObject().getAsJsonObject(RULE).getAsJsonObject(RULE).get(VALID_CARD_BACKOFF_PERIOD_VALUE).getAsInt();
                                    mDataManager.getPreferencesHelper().setSharedPreferenceInt(mView.getContext().getResources().getString(R.string.pref_key_valid_backoff_ms), validBackOffDuration);
                                    break;
                                case SEND_DATA_TO_DRIVER_TABLET_IDENTITY:
                                    // The two flag rules are read as booleans and stored with
                                    // setSharedPreferenceBoolean rather than as ints.
                                    boolean sendDataToTabletComms = rules.get(i).getAsJsonObject().getAsJsonObject(RULE).getAsJsonObject(RULE).get(SEND_DATA_TO_DRIVER_TABLET_VALUE).getAsBoolean();
                                    mDataManager.getPreferencesHelper().setSharedPreferenceBoolean(mView.getContext().getResources().getString(R.string.pref_key_comms_tablet), sendDataToTabletComms);
                                    break;
                                case STOP_INFORMATION_TAP_SCREEN_IDENTITY:
                                    boolean showStopInformation = rules.get(i).getAsJsonObject().getAsJsonObject(RULE).getAsJsonObject(RULE).get(STOP_INFORMATION_TAP_SCREEN_VALUE).getAsBoolean();
                                    mDataManager.getPreferencesHelper().setSharedPreferenceBoolean(mView.getContext().getResources().getString(R.string.pref_key_show_stop_info), showStopInformation);
                                    break;
                                default:
                                    // Unknown identities change no preference; their inner rule
                                    // object is logged and the loop goes on.
                                    JsonObject rulesObject = rules.get(i).getAsJsonObject().getAsJsonObject(RULE).getAsJsonObject(RULE);
                                    RmLogger.getInstance(mView.getContext()).info("No match found for business rule identity: "+ rulesObject.toString());
                                    break;
                            }
                        }
                    }

                    // dataLoaded is called on each normal outcome: parsed, unsuccessful or empty
                    // here, network failure and offline below.
                    mView.dataLoaded();
                }

                @Override
                public void onFailure(Call<List<JsonElement>> call, Throwable t) {
                    RmLogger.getInstance(mView.getContext()).error(t, "LandingPresenter loadBusinessRules onFailure");
                    mView.dataLoaded();
                }
            });
        } else {
            // This branch makes no request again itself; checkInternetConnection calls login, and
            // so loadBusinessRules, once it sees the network return.
            RmDebugger.i("No Internet Connection. Retrying Business Rules Call");
            mView.dataLoaded();
        }
    }


    /**
     * Start sync data service
     */
    public void startDataSyncService() {
        Intent dataIntent = new Intent(mView.getContext(), DataSyncService.class);
        // startService on a service that is already running sends it another start command instead
        // of creating a second instance.
        mView.getContext().startService(dataIntent);
    }


    /**
     * Start trip upload service
     */
    public void startTripUploadService() {
        // Same start pattern as startDataSyncService, for the trip upload service.
        Intent uploadDataIntent = new Intent(mView.getContext(), UploadPayTripService.class);
        mView.getContext().startService(uploadDataIntent);
    }


    public void startGpsDataService() {
        // Same start pattern, for the GPS data service.
        Intent locIntent = new Intent(mView.getContext(), GpsDataService.class);
        mView.getContext().startService(locIntent);
    }

    /**
     * Stop card reader service
     */
    public void stopCardReaderService() {
        Intent cardIntent = new Intent(mView.getContext(), SmartCardReader.class);
        // stopService ends only the started state; a service still bound through
        // connectReaderService keeps running until it is unbound.
        mView.getContext().stopService(cardIntent);
    }


    /**
     * Login as admin and load business rules on success.
     */
    public void login() {
        // Rules are reloaded only after a successful admin login, so a failed login leaves the
        // stored rule values in place.
        SmartcardUtil.loginAsAdmin(mDataManager, new RestCallback() {
            @Override
            public void onSuccess(Response<?> response) {
                loadBusinessRules();
            }

            @Override
            public void onFailure(Integer code) {
                // Nothing retries here; the next time the connectivity check goes from offline to
                // online, it calls login again.
                RmDebugger.e("Failed to get JWT");
            }
        });
    }

    /**
     * Check for Internet Connection
     */
    public void checkInternetConnection() {
        // The handler is tied to the calling thread's looper, and every later run of the check
        // happens on that thread.
        final Handler handler = new Handler();
        mConnectionCheckHandler = handler;
        handler.post(new Runnable() {
            // Starts as true so the first online run does no login. Example sequence: online (no
            // login), offline (flag set false), online (login runs, flag set true again).
            boolean internetConnected = true;

            @Override
            public void run() {
                // While the network is down, the error is logged and the icon is shown on every
                // 2500 ms run.
                if (!NetworkUtil.isNetworkConnected(mView.getContext())) {
                    RmLogger.getInstance(mView.getContext()).error("No internet connection.");
                    mView.showNoInternetIcon();
                    internetConnected = false;
                } else {
                    mView.hideNoInternetIcon();
                    if(!internetConnected){
                        internetConnected = true;
                       login();         // when coming back online log in again and reload business rules
                    }
                }
                // The check repeats every 2500 ms on this handler until stopInternetConnectionCheck.
                handler.postDelayed(this, 2500);
            }
        });
    }

    /**
     * Ends the repeating check that checkInternetConnection started.
     */
    public void stopInternetConnectionCheck() {
        // Removes every pending callback on that handler, including the next scheduled check; the
        // field is null until checkInternetConnection has run.
        mConnectionCheckHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Get smartcard data from api
     *
     * @param page
     */
    public void getSmartcards(int page) {

        // The download runs only when no Smartcard is stored. Saving happens after the final page,
        // so page 2 and later in the same run still find the table empty and go on.
        RealmResults<Smartcard> storedCards = mDataManager.getDatabaseHelperRealm().getRealm().where(Smartcard.class).findAll();

        if (storedCards.isEmpty()) {

            DateTimeZone timeZone = DateTimeZone.getDefault();
            // The request time uses the device's default time zone in the compact pattern
            // yyyyMMdd'T'HHmmss.
            String currentTimeStr = RmDateTimeUtils.formatDate(RmDateTimeUtils.getCurrentDateTimeWithTimeZone(timeZone.toString()), "yyyyMMdd'T'HHmmss");
            String deviceId = CommonUtil.getDeviceId(mView.getContext());


            // Check for internet connection
            if (NetworkUtil.isNetworkConnected(mView.getContext())) {

                mDataManager.getRestService().getSmartcards(page, PER_PAGE, deviceId, currentTimeStr).
                        enqueue(new Callback<List<Smartcard>>() {
                            @Override
                            public void onResponse(Call<List<Smartcard>> call, Response<List<Smartcard>> response) {
                                if (response.isSuccessful()) {
                                    Headers headers = response.headers();
                                    // The page position comes from response headers whose names
                                    // are kept in string resources.
                                    int currentPage = Integer.valueOf(headers.get(mView.getContext().getResources().getString(R.string.header_page)));
                                    int totalPages = Integer.valueOf(headers.get(mView.getContext().getResources().getString(R.string.header_total_pages)));
                                    final String lastSync = headers.get(mView.getContext().getResources().getString(R.string.header_last_sync));

                                    // The last-sync header is written with the last page only, so
                                    // a load cut short leaves no fresh stamp.
                                    if (currentPage >= totalPages) {
                                        mDataManager.getPreferencesHelper().setSharedPreferenceString(mView.getContext().getResources().getString(R.string.pref_key_smartcard_update), lastSync);
                                    }

                                    // Example with totalPages 3: page 1 adds its cards and asks
                                    // for page 2, page 2 asks for page 3, and page 3 stores the
                                    // sync stamp and saves everything collected. With totalPages
                                    // 0, page 1 still passes the check above, so the stamp is
                                    // stored although nothing is saved.
                                    if (totalPages > PAGE_ONE - 1) {
                                        smartcards.addAll(response.body());
                                        if (currentPage < totalPages) {
                                            getSmartcards(currentPage + 1);
                                        } else {
                                            // All pages collected in this run are written in one
                                            // async transaction.
                                            saveAllSmartcards(smartcards);
                                        }
                                    } else {
                                        RmDebugger.i("No smartcard data");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<List<Smartcard>> call, Throwable t) {
                                // On failure, only the message is logged; pages already collected
                                // stay in smartcards unsaved, and nothing asks for the page again.
                                RmDebugger.e(t.getMessage());
                            }
                        });
            }
        }
    }


    /**
     * Get external smartcard data from api
     *
     * @param page
     */
    public void getExternalCards(int page) {

        // Same empty-table, paging and save-at-end flow as getSmartcards, for external cards and
        // their own sync stamp key.
        RealmResults<ExternalSmartcard> storedCards = mDataManager.getDatabaseHelperRealm().getRealm().where(ExternalSmartcard.class).findAll();

        if (storedCards.isEmpty()) {

            DateTimeZone timeZone = DateTimeZone.getDefault();
            String currentTimeStr = RmDateTimeUtils.formatDate(RmDateTimeUtils.getCurrentDateTimeWithTimeZone(timeZone.toString()), "yyyyMMdd'T'HHmmss");
            String deviceId = CommonUtil.getDeviceId(mView.getContext());


            // Check for internet connection
            if (NetworkUtil.isNetworkConnected(mView.getContext())) {

                mDataManager.getRestService().getExternalSmartcards(page, PER_PAGE, deviceId, currentTimeStr).
                        enqueue(new Callback<List<ExternalSmartcard>>() {
                            @Override
                            public void onResponse(Call<List<ExternalSmartcard>> call, Response<List<ExternalSmartcard>> response) {
                                if (response.isSuccessful()) {
                                    Headers headers = response.headers();
                                    int currentPage = Integer.valueOf(headers.get(mView.getContext().getResources().getString(R.string.header_page)));
                                    int totalPages = Integer.valueOf(headers.get(mView.getContext().getResources().getString(R.string.header_total_pages)));
                                    final String lastSync = headers.get(mView.getContext().getResources().getString(R.string.header_last_sync));

                                    if (currentPage >= totalPages) {
                                        // The external card sync stamp has its own preference key,
                                        // separate from those of smartcards and passes.
                                        mDataManager.getPreferencesHelper().setSharedPreferenceString(mView.getContext().getResources().getString(R.string.pref_key_external_update), lastSync);
                                    }

                                    if (totalPages > PAGE_ONE - 1) {
                                        externalSmartcards.addAll(response.body());
                                        if (currentPage < totalPages) {
                                            getExternalCards(currentPage + 1);
                                        } else {
                                            saveAllExternal(externalSmartcards);
                                        }
                                    } else {
                                        RmDebugger.i("No external card data");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<List<ExternalSmartcard>> call, Throwable t) {
                                // Collected pages stay in externalSmartcards unsaved, and no retry
                                // follows.
                                RmDebugger.e(t.getMessage());
                            }
                        });
            }
        }
    }


    /**
     * Get pass data from api
     *
     * @param page
     */
    public void getPasses(final int page) {

        // Same flow as getSmartcards for passes. Any stored pass skips the whole download, even
        // when newer server data exists.
        RealmResults<Pass> storedPasses = mDataManager.getDatabaseHelperRealm().getRealm().where(Pass.class).findAll();

        if (storedPasses.isEmpty()) {

            DateTimeZone timeZone = DateTimeZone.getDefault();
            String currentTimeStr = RmDateTimeUtils.formatDate(RmDateTimeUtils.getCurrentDateTimeWithTimeZone(timeZone.toString()), "yyyyMMdd'T'HHmmss");
            final String deviceId = CommonUtil.getDeviceId(mView.getContext());


            // Check for internet connection
            if (NetworkUtil.isNetworkConnected(mView.getContext())) {

                mDataManager.getRestService().getPasses(page, PER_PAGE, deviceId, currentTimeStr).
                        enqueue(new Callback<List<Pass>>() {
                            @Override
                            public void onResponse(Call<List<Pass>> call, Response<List<Pass>> response) {

                                if (response.isSuccessful()) {
                                    Headers headers = response.headers();

                                    int currentPage = Integer.valueOf(headers.get(mView.getContext().getResources().getString(R.string.header_page)));
                                    int totalPages = Integer.valueOf(headers.get(mView.getContext().getResources().getString(R.string.header_total_pages)));
                                    final String lastSync = headers.get(mView.getContext().getResources().getString(R.string.header_last_sync));

                                    if (currentPage >= totalPages) {
                                        // The pass sync stamp is written under its own key, and
                                        // only with the final page.
                                        mDataManager.getPreferencesHelper().setSharedPreferenceString(mView.getContext().getResources().getString(R.string.pref_key_pass_update), lastSync);
                                    }

                                    if (totalPages > PAGE_ONE - 1) {
                                        passes.addAll(response.body());
                                        if (currentPage < totalPages) {
                                            getPasses(currentPage + 1);
                                        } else {
                                            saveAllPasses(passes);
                                        }
                                    } else {
                                        RmDebugger.i("No pass data");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<List<Pass>> call, Throwable t) {
                                // Collected pages stay in passes unsaved, and no retry follows.
                                RmDebugger.e(t.getMessage());
                            }
                        });
            }
        }
    }


    /**
     * Save all passes to local DB
     *
     * @param importData
     */
    public void saveAllPasses(final List<Pass> importData) {
        // executeTransactionAsync runs the block on a Realm background thread and returns at once;
        // insertOrUpdate inserts each object or replaces the stored one with the same primary key.
        mDataManager.getDatabaseHelperRealm().getRealm().executeTransactionAsync(realm -> {
            RmDebugger.i("Adding passes to realm");
            realm.insertOrUpdate(importData);
        });
    }


    /**
     * Save all external smartcards to local DB
     *
     * @param externalSmartcards
     */

    public void saveAllExternal(final List<ExternalSmartcard> externalSmartcards) {
        // Same async upsert as saveAllPasses, without the log line.
        mDataManager.getDatabaseHelperRealm().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                bgRealm.insertOrUpdate(externalSmartcards);
            }
        });
    }

    /**
     * Save all smartcards to local DB
     * @param importData
     */
    public void saveAllSmartcards(final List<Smartcard> importData) {
        // Same async upsert, for the smartcard list built by getSmartcards.
        mDataManager.getDatabaseHelperRealm().getRealm().executeTransactionAsync(realm -> {
            RmDebugger.i("Adding smartcards to realm");
            realm.insertOrUpdate(importData);
        });
    }

    /**
     * Remove last stop and zone information
     */
    public void resetStopValues() {
        // Both stop names are reset to empty strings rather than removed, so any reader of these
        // keys gets "" instead of a missing value.
        mDataManager.getPreferencesHelper().setSharedPreferenceString(mView.getContext().getResources().getString(R.string.pref_key_last_stop_name), "");
        mDataManager.getPreferencesHelper().setSharedPreferenceString(mView.getContext().getResources().getString(R.string.pref_key_tablet_stopname), "");
        // The zone value and the zone check flag are cleared through the application-wide
        // DataManager instead of the injected one; the flag is set to false.
        QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceString(mView.getContext().getResources().getString(R.string.pref_key_current_zone), "");
        QuaviriaApp.getDataManager().getPreferencesHelper().setSharedPreferenceBoolean(mView.getContext().getResources().getString(R.string.pref_key_zone_check), false);
    }

}
