/*
 * Builds DataManager instances for the injection graph from three providers. Each get() resolves
 * the preferences, REST and Realm dependencies in that order and calls the constructor. No
 * instance is cached here, so every get() produces a new DataManager. The static create wraps
 * providers in a factory, and newDataManager takes dependencies that have already been resolved.
 */
package com.quatelin.quaviria_validator.data;

import com.quatelin.quaviria_validator.data.local.DatabaseHelperRealm;
import com.quatelin.quaviria_validator.data.local.PreferencesHelper;
import com.quatelin.quaviria_validator.data.remote.RestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataManager_Factory implements Factory<DataManager> {
  /**
   * The providers are stored unresolved; nothing is fetched until get() is called.
   */
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<RestService> restServiceProvider;

  private final Provider<DatabaseHelperRealm> databaseHelperRealmProvider;

  public DataManager_Factory(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<RestService> restServiceProvider,
      Provider<DatabaseHelperRealm> databaseHelperRealmProvider) {
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.restServiceProvider = restServiceProvider;
    this.databaseHelperRealmProvider = databaseHelperRealmProvider;
  }

  @Override
  public DataManager get() {
    return provideInstance(
        preferencesHelperProvider, restServiceProvider, databaseHelperRealmProvider);
  }

  /**
   * Calls get() on each provider at this point, so each dependency is obtained once for each
   * DataManager built.
   */
  public static DataManager provideInstance(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<RestService> restServiceProvider,
      Provider<DatabaseHelperRealm> databaseHelperRealmProvider) {
    return new DataManager(
        preferencesHelperProvider.get(),
        restServiceProvider.get(),
        databaseHelperRealmProvider.get());
  }

  public static DataManager_Factory create(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<RestService> restServiceProvider,
      Provider<DatabaseHelperRealm> databaseHelperRealmProvider) {
    return new DataManager_Factory(
        preferencesHelperProvider, restServiceProvider, databaseHelperRealmProvider);
  }

  /**
   * Skips the providers and passes the given objects directly to the constructor.
   */
  public static DataManager newDataManager(
      PreferencesHelper preferencesHelper,
      RestService restService,
      DatabaseHelperRealm databaseHelperRealm) {
    return new DataManager(preferencesHelper, restService, databaseHelperRealm);
  }
}
