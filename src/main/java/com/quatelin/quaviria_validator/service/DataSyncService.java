/*
 * Keeps the local Realm copies of passes, smartcards and external smartcards in step with the
 * server while the service runs. onCreate starts a Handler loop that repeats every deltaUpdateTime
 * minutes. When the network is up, each run compares each of three last-sync stamps kept in
 * preferences with the current time. A stamp more than three hours old leads to a full reload: the
 * table is emptied, its list is reset, and pages are fetched one after another until the last,
 * then written in one insertOrUpdate. Fresher stamps hand the work to the SmartcardUtil delta
 * calls. onDestroy sets stop, which ends the loop at its next tick.
 */
package com.quatelin.quaviria_validator.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.quaviria_validator.R;
import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.data.model.ExternalSmartcard;
import com.quatelin.quaviria_validator.data.model.Pass;
import com.quatelin.quaviria_validator.data.model.Smartcard;
import com.quatelin.quaviria_validator.data.remote.CallbackWithRetry;
import com.quatelin.quaviria_validator.util.CommonUtil;
import com.quatelin.quaviria_validator.util.SmartcardUtil;
import com.quatelin.debugger.RmDebugger;
import com.quatelin.logger.RmLogger;
import com.quatelin.utils.network.NetworkUtil;
import com.quatelin.utils.time.RmDateTimeUtils;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.Headers;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Call;
import retrofit2.Response;

public class DataSyncService extends Service {

    /**
     * Null until onCreate injects it, so nothing here may touch it earlier.
     */
    @Inject
    DataManager mDataManager;
    /**
     * Set by onDestroy; each tick reads it first and stops reposting itself once it is true.
     */
    private boolean stop;
    /**
     * Read once in onCreate, so a changed preference only takes effect when the service is created
     * again.
     */
    private int deltaUpdateTime;
    /**
     * Page size sent with each request; the server's total-pages header, not this value, decides
     * when paging ends.
     */
    private static int PER_PAGE = 100;
    /**
     * The three lists collect a full reload page by page until the last page is written; each is
     * reset by its clear method and stays null until that method first runs.
     */
    private List<Pass> passes;
    private List<Smartcard> smartcards;
    private List<ExternalSmartcard> externalSmartcards;


    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the preference read below, which goes through the injected
        // mDataManager.
        QuaviriaApp.getInstance().getComponent().inject(this);

        // Falls back to 60 minutes when the preference is unset.
        deltaUpdateTime = mDataManager.getPreferencesHelper().getSharedPreferenceInt(getResources().getString(R.string.pref_key_delta_pull_minutes), 60);
        stop = false;
        // Bound to the thread running onCreate, the main thread for a Service, so every run and
        // the sync calls it starts run there.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RmDebugger.i("RUNNING DATA SYNC : " + deltaUpdateTime);
                if (!stop) {
                    // The next run is posted before this run's work, so intervals count from each
                    // start; e.g. 60 minutes converts to 3,600,000 ms.
                    handler.postDelayed(this, TimeUnit.MILLISECONDS.convert(deltaUpdateTime, TimeUnit.MINUTES));
                    // When offline the run does nothing, but the next one is already posted, so it
                    // retries one interval later.
                    if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
                        // Each stamp defaults to 19700101T000000 when absent, which is always over
                        // three hours old, so a table never synced starts with a full reload.
                        DateTime passUpdate = RmDateTimeUtils.getDateTime(mDataManager.getPreferencesHelper().getSharedPreferenceString(getApplicationContext().getResources().getString(R.string.pref_key_pass_update), "19700101T000000"), "yyyyMMdd'T'HHmmss");
                        DateTime smartcardUpdate = RmDateTimeUtils.getDateTime(mDataManager.getPreferencesHelper().getSharedPreferenceString(getApplicationContext().getResources().getString(R.string.pref_key_smartcard_update), "19700101T000000"), "yyyyMMdd'T'HHmmss");
                        DateTime externalUpdate = RmDateTimeUtils.getDateTime(mDataManager.getPreferencesHelper().getSharedPreferenceString(getApplicationContext().getResources().getString(R.string.pref_key_external_update), "19700101T000000"), "yyyyMMdd'T'HHmmss");
                        // The current time is formatted and parsed back with the stamps' own
                        // pattern, which drops anything finer than a second before comparing.
                        DateTime currentUtcDate = RmDateTimeUtils.getDateTime(RmDateTimeUtils.formatDate(RmDateTimeUtils.getCurrentDateTimeWithTimeZone(DateTimeZone.getDefault().toString()), "yyyyMMdd'T'HHmmss"), "yyyyMMdd'T'HHmmss");

                        // E.g. at 12:00 a stamp of 08:30 is before 09:00 and reloads in full,
                        // while 09:30, or exactly 09:00, takes the delta path.
                        if (currentUtcDate.minusHours(3).isAfter(passUpdate)) {
                            clearPassData();
                            RmDebugger.i("Pass Data out of date");
                        } else {
                            SmartcardUtil.getPassSyncData(mDataManager, getApplicationContext());
                        }

                        // The three tables are judged separately, so one may reload in full while
                        // the others take a delta.
                        if (currentUtcDate.minusHours(3).isAfter(externalUpdate)) {
                            clearExternalData();
                            RmDebugger.i("External Data out of date");
                        } else {
                            SmartcardUtil.getExternalSmartcardSyncData(mDataManager, getApplicationContext());
                        }

                        if (currentUtcDate.minusHours(3).isAfter(smartcardUpdate)) {
                            clearSmartcardData();
                            RmDebugger.i("Smartcard Data out of date");
                        } else {
                            SmartcardUtil.getSmartcardSyncData(mDataManager, getApplicationContext());
                        }
                    } else {
                        RmDebugger.e("No internet. Unable to grab sync data.");
                    }
                }
            }
        };
        handler.post(runnable);
    }

    public void clearPassData() {
        // The delete is queued as an async transaction; the rows come back only when the last
        // page's insertOrUpdate runs.
        mDataManager.getDatabaseHelperRealm().getRealm().executeTransactionAsync(realm -> {
            RealmResults<Pass> rows = realm.where(Pass.class).findAll();
            rows.deleteAllFromRealm();
        });
        // Resetting before page 1 keeps rows from an earlier reload out of this write.
        passes = new ArrayList<>();
        pullAllPasses(1);
    }

    public void clearSmartcardData() {
        mDataManager.getDatabaseHelperRealm().getRealm().executeTransactionAsync(realm -> {
            RealmResults<Smartcard> rows = realm.where(Smartcard.class).findAll();
            rows.deleteAllFromRealm();
        });

        smartcards = new ArrayList<>();
        pullAllSmartcards(1);
    }

    public void clearExternalData() {
        mDataManager.getDatabaseHelperRealm().getRealm().executeTransactionAsync(realm -> {
            RealmResults<ExternalSmartcard> rows = realm.where(ExternalSmartcard.class).findAll();
            rows.deleteAllFromRealm();
        });
        externalSmartcards = new ArrayList<>();
        pullAllExternals(1);
    }

    /**
     * Fetches one page per call; the callback asks for the next page, so pages arrive strictly in
     * order and the chain ends at the last page or at an unsuccessful response.
     */
    public void pullAllSmartcards(int page) {
        // The current time, formatted in the stamp pattern, goes out with each request.
        String utcDate = RmDateTimeUtils.formatDate(RmDateTimeUtils.getCurrentDateTimeWithTimeZone(DateTimeZone.getDefault().toString()), "yyyyMMdd'T'HHmmss");
        String deviceToken = CommonUtil.getDeviceId(getApplicationContext());

        mDataManager.getRestService().getSmartcards(page, PER_PAGE, deviceToken, utcDate).enqueue(new CallbackWithRetry<List<Smartcard>>() {
            @Override
            public void onResponse(Call<List<Smartcard>> call, Response<List<Smartcard>> response) {
                // An unsuccessful response stores nothing, requests no further page and leaves the
                // stamp old, so the next run reloads again.
                if (response.isSuccessful()) {
                    Headers headers = response.headers();
                    // The page headers must be present; Integer.valueOf throws
                    // NumberFormatException on a missing (null) value.
                    int currentPage = Integer.valueOf(headers.get(getApplicationContext().getResources().getString(R.string.header_page)));
                    int totalPages = Integer.valueOf(headers.get(getApplicationContext().getResources().getString(R.string.header_total_pages)));
                    String lastSync = headers.get(getApplicationContext().getResources().getString(R.string.header_last_sync));

                    // Written once the last page has arrived, so a reload cut short keeps the old
                    // stamp and the next run reloads in full; the 3-hour check reads this stamp.
                    if (currentPage >= totalPages) {
                        mDataManager.getPreferencesHelper().setSharedPreferenceString(getApplicationContext().getResources().getString(R.string.pref_key_smartcard_update), lastSync);
                    }

                    // With zero total pages the stamp above is still written, since any page
                    // number is at least 0, so the emptied table waits for later deltas.
                    if (totalPages > 0) {
                        smartcards.addAll(response.body());

                        // E.g. with 3 total pages: page 1 asks for 2, 2 asks for 3, and page 3
                        // writes all collected rows.
                        if (currentPage < totalPages) {
                            int nextPage = currentPage + 1;
                            pullAllSmartcards(nextPage);
                        } else {
                            // All pages go to Realm in this single write, so the table stays empty
                            // from the delete until here.
                            mDataManager.getDatabaseHelperRealm().getRealm().executeTransactionAsync(realm -> {
                                RmDebugger.i("Adding smartcards to realm");
                                realm.insertOrUpdate(smartcards);
                            });
                        }
                    } else {
                        RmDebugger.i("No smartcard data");
                    }

                }
            }

            @Override
            public void onFailure(Call<List<Smartcard>> call, Throwable t) {
                // The page is fetched again, so the items already collected are kept for the write.
                RmDebugger.e(t.getMessage());
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Same paging as pullAllSmartcards, for passes and the pass stamp.
     */
    public void pullAllPasses(int page) {
        String utcDate = RmDateTimeUtils.formatDate(RmDateTimeUtils.getCurrentDateTimeWithTimeZone(DateTimeZone.getDefault().toString()), "yyyyMMdd'T'HHmmss");
        String deviceToken = CommonUtil.getDeviceId(getApplicationContext());

        mDataManager.getRestService().getPasses(page, PER_PAGE, deviceToken, utcDate).enqueue(new CallbackWithRetry<List<Pass>>() {
            @Override
            public void onResponse(Call<List<Pass>> call, Response<List<Pass>> response) {
                if (response.isSuccessful()) {
                    Headers headers = response.headers();
                    int currentPage = Integer.valueOf(headers.get(getApplicationContext().getResources().getString(R.string.header_page)));
                    int totalPages = Integer.valueOf(headers.get(getApplicationContext().getResources().getString(R.string.header_total_pages)));
                    String lastSync = headers.get(getApplicationContext().getResources().getString(R.string.header_last_sync));

                    // The pass stamp is written only once the last page has arrived, so a reload
                    // cut short is repeated on the next run.
                    if (currentPage >= totalPages) {
                        mDataManager.getPreferencesHelper().setSharedPreferenceString(getApplicationContext().getResources().getString(R.string.pref_key_pass_update), lastSync);
                    }

                    if (totalPages > 0) {
                        passes.addAll(response.body());

                        if (currentPage < totalPages) {
                            int nextPage = currentPage + 1;
                            pullAllPasses(nextPage);
                        } else {
                            mDataManager.getDatabaseHelperRealm().getRealm().executeTransactionAsync(realm -> {
                                RmDebugger.i("Adding passes to realm");
                                realm.insertOrUpdate(passes);
                            });
                        }
                    } else {
                        RmDebugger.i("No pass data");
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Pass>> call, Throwable t) {
                RmDebugger.e(t.getMessage());
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Same paging as pullAllSmartcards, for external smartcards and their stamp.
     */
    public void pullAllExternals(int page) {
        String utcDate = RmDateTimeUtils.formatDate(RmDateTimeUtils.getCurrentDateTimeWithTimeZone(DateTimeZone.getDefault().toString()), "yyyyMMdd'T'HHmmss");
        String deviceToken = CommonUtil.getDeviceId(getApplicationContext());

        mDataManager.getRestService().getExternalSmartcards(page, PER_PAGE, deviceToken, utcDate).enqueue(new CallbackWithRetry<List<ExternalSmartcard>>() {
            @Override
            public void onResponse(Call<List<ExternalSmartcard>> call, Response<List<ExternalSmartcard>> response) {
                if (response.isSuccessful()) {

                    Headers headers = response.headers();
                    int currentPage = Integer.valueOf(headers.get(getApplicationContext().getResources().getString(R.string.header_page)));
                    int totalPages = Integer.valueOf(headers.get(getApplicationContext().getResources().getString(R.string.header_total_pages)));
                    String lastSync = headers.get(getApplicationContext().getResources().getString(R.string.header_last_sync));

                    // The external stamp is written only once the last page has arrived, so a
                    // reload cut short is repeated on the next run.
                    if (currentPage >= totalPages) {
                        mDataManager.getPreferencesHelper().setSharedPreferenceString(getApplicationContext().getResources().getString(R.string.pref_key_external_update), lastSync);
                    }

                    if (totalPages > 0) {
                        externalSmartcards.addAll(response.body());

                        if (currentPage < totalPages) {
                            int nextPage = currentPage + 1;
                            pullAllExternals(nextPage);
                        } else {
                            mDataManager.getDatabaseHelperRealm().getRealm().executeTransactionAsync(realm -> {
                                RmDebugger.i("Adding external smartcards to realm");
                                realm.insertOrUpdate(externalSmartcards);
                            });
                        }
                    } else {
                        RmDebugger.i("No external card data");
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ExternalSmartcard>> call, Throwable t) {
                RmDebugger.e(t.getMessage());
                super.onFailure(call, t);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A post already queued still fires once, sees stop and neither syncs nor reposts.
        stop = true;
        RmLogger.getInstance(getApplicationContext()).info("Stopping Sync Data Service");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
