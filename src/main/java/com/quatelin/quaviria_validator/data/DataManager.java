/*
 * A singleton that groups the preferences helper, the RestService bound under the name
 * "paymentApi" and the Realm helper, all supplied by injection. It adds no logic, so every caller
 * of a getter receives the same injected instance.
 */
package com.quatelin.quaviria_validator.data;

import com.quatelin.quaviria_validator.data.local.DatabaseHelperRealm;
import com.quatelin.quaviria_validator.data.local.PreferencesHelper;
import com.quatelin.quaviria_validator.data.remote.RestService;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Entry point for accessing different data sources.
 */
@Singleton
public class DataManager {

    private final PreferencesHelper mPreferencesHelper;
    private final RestService mRestService;
    private final DatabaseHelperRealm mDatabaseHelperRealm;

    @Inject
    public DataManager(
            PreferencesHelper preferencesHelper,
            @Named("paymentApi") RestService restService,
            DatabaseHelperRealm databaseHelperRealm) {
        mPreferencesHelper = preferencesHelper;
        mRestService = restService;
        mDatabaseHelperRealm = databaseHelperRealm;
    }

    public PreferencesHelper getPreferencesHelper() {
        return mPreferencesHelper;
    }

    public RestService getRestService() {
        return mRestService;
    }

    public DatabaseHelperRealm getDatabaseHelperRealm() {
        return mDatabaseHelperRealm;
    }
}
