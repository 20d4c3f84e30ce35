/*
 * Root singleton-scoped component assembled from the application, key store and REST modules. It
 * exposes the application context, the application, the preferences and Realm helpers, a Realm,
 * the DataManager and the REST service named paymentApi to components that depend on it, such as
 * ConfigComponent. It also fills the injected members of four background services.
 */
package com.quatelin.quaviria_validator.injection.component;

import android.app.Application;
import android.content.Context;

import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.data.local.DatabaseHelperRealm;
import com.quatelin.quaviria_validator.data.local.PreferencesHelper;
import com.quatelin.quaviria_validator.data.remote.RestService;
import com.quatelin.quaviria_validator.injection.ApplicationContext;
import com.quatelin.quaviria_validator.injection.module.ApplicationModule;
import com.quatelin.quaviria_validator.injection.module.KeyStoreModule;
import com.quatelin.quaviria_validator.injection.module.RestModule;
import com.quatelin.quaviria_validator.service.DataSyncService;
import com.quatelin.quaviria_validator.service.GpsDataService;
import com.quatelin.quaviria_validator.service.SmartCardReader;
import com.quatelin.quaviria_validator.service.UploadPayTripService;

import dagger.Component;

import io.realm.Realm;

import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
@Component(modules = {ApplicationModule.class, KeyStoreModule.class , RestModule.class})
public interface ApplicationComponent {

    // The qualifier keeps this Context apart from other Context bindings, so a dependent has to
    // ask for it with the same qualifier.
    @ApplicationContext
    Context context();

    Application application();

    PreferencesHelper preferencesHelper();

    DatabaseHelperRealm databaseHelperRealm();

    Realm realm();

    DataManager dataManager();

    // A request for RestService without this exact name would not resolve to this binding.
    @Named("paymentApi")
    RestService restService();

    // SmartCardReader can be injected here and also through ActivityComponent, so either component
    // can set up a reader.
    void inject(SmartCardReader smartCardReader);
    void inject(GpsDataService gpsDataService);
    void inject(DataSyncService dataSyncService);
    void inject(UploadPayTripService uploadPayTripService);
}
