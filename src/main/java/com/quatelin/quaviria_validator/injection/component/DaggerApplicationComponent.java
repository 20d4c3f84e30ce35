/*
 * Implements ApplicationComponent by wiring a chain of providers once, at construction. The
 * context, HTTP client, key store, encryption key, Realm configuration and Realm feed into
 * PreferencesHelper, the REST service and DatabaseHelperRealm, and these three feed DataManager.
 * Providers wrapped in DoubleCheck create their value on the first get and return that same
 * instance afterwards. The unwrapped factories call their module again on every request. A Builder
 * collects the modules. ApplicationModule is required, while the other two modules get default
 * instances. Accessors and inject methods either read from these providers or call the module
 * directly, and every injected service receives the one shared DataManager.
 */
package com.quatelin.quaviria_validator.injection.component;

import android.app.Application;
import android.content.Context;

import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.data.DataManager_Factory;
import com.quatelin.quaviria_validator.data.local.DatabaseHelperRealm;
import com.quatelin.quaviria_validator.data.local.DatabaseHelperRealm_Factory;
import com.quatelin.quaviria_validator.data.local.PreferencesHelper;
import com.quatelin.quaviria_validator.data.local.PreferencesHelper_Factory;
import com.quatelin.quaviria_validator.data.remote.RestService;
import com.quatelin.quaviria_validator.injection.module.ApplicationModule;
import com.quatelin.quaviria_validator.injection.module.ApplicationModule_ProvideApplicationFactory;
import com.quatelin.quaviria_validator.injection.module.ApplicationModule_ProvideContextFactory;
import com.quatelin.quaviria_validator.injection.module.ApplicationModule_ProvideEncryptionKeyFactory;
import com.quatelin.quaviria_validator.injection.module.ApplicationModule_ProvideRealmConfigurationFactory;
import com.quatelin.quaviria_validator.injection.module.ApplicationModule_ProvideRealmFactory;
import com.quatelin.quaviria_validator.injection.module.KeyStoreModule;
import com.quatelin.quaviria_validator.injection.module.KeyStoreModule_ProvideKeyStoreFactory;
import com.quatelin.quaviria_validator.injection.module.RestModule;
import com.quatelin.quaviria_validator.injection.module.RestModule_GetRetrofitFactory;
import com.quatelin.quaviria_validator.injection.module.RestModule_ProvideOkHttpClientFactory;
import com.quatelin.quaviria_validator.service.DataSyncService;
import com.quatelin.quaviria_validator.service.DataSyncService_MembersInjector;
import com.quatelin.quaviria_validator.service.GpsDataService;
import com.quatelin.quaviria_validator.service.GpsDataService_MembersInjector;
import com.quatelin.quaviria_validator.service.SmartCardReader;
import com.quatelin.quaviria_validator.service.SmartCardReader_MembersInjector;
import com.quatelin.quaviria_validator.service.UploadPayTripService;
import com.quatelin.quaviria_validator.service.UploadPayTripService_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<DatabaseHelperRealm> databaseHelperRealmProvider;

  private Provider<PreferencesHelper> preferencesHelperProvider;

  private Provider<DataManager> dataManagerProvider;

  private Provider<RestService> getRetrofitProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * This is a bare factory, so each get calls the module's context method again. It is shared by
   * preferences, the REST service and the Realm configuration.
   */
  private ApplicationModule_ProvideContextFactory provideContextProvider;

  /**
   * It is not cached, so each request makes the key store module provide a key store anew.
   */
  private KeyStoreModule_ProvideKeyStoreFactory provideKeyStoreProvider;

  /**
   * It is not cached, but its only consumer here is the cached Realm configuration, so in practice
   * the key is computed once.
   */
  private ApplicationModule_ProvideEncryptionKeyFactory provideEncryptionKeyProvider;

  private Provider<RealmConfiguration> provideRealmConfigurationProvider;

  /**
   * It is not cached, so each get asks the module for a Realm again, using the single cached
   * configuration.
   */
  private ApplicationModule_ProvideRealmFactory provideRealmProvider;

  /**
   * This is kept after initialization because context(), application() and realm() call module
   * methods on it directly.
   */
  private ApplicationModule applicationModule;

  /**
   * The constructor is private, so instances come only from Builder.build, which has already
   * checked or defaulted every module.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order matters. Each factory captures the provider references it is given at creation, so a
   * provider used before it was assigned would be captured as null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideContextProvider =
        ApplicationModule_ProvideContextFactory.create(builder.applicationModule);

    // It is cached, so the whole app shares one PreferencesHelper, and that same instance also
    // feeds the encryption key.
    this.preferencesHelperProvider =
        DoubleCheck.provider(PreferencesHelper_Factory.create(provideContextProvider));

    this.provideOkHttpClientProvider =
        DoubleCheck.provider(RestModule_ProvideOkHttpClientFactory.create(builder.restModule));

    // The REST service is built from the cached HTTP client and the context. It is cached, so
    // restService() and DataManager share one instance.
    this.getRetrofitProvider =
        DoubleCheck.provider(
            RestModule_GetRetrofitFactory.create(
                builder.restModule, provideOkHttpClientProvider, provideContextProvider));

    this.provideKeyStoreProvider =
        KeyStoreModule_ProvideKeyStoreFactory.create(builder.keyStoreModule);

    // The key depends on stored preferences and on the key store, so both providers must exist
    // before this line.
    this.provideEncryptionKeyProvider =
        ApplicationModule_ProvideEncryptionKeyFactory.create(
            builder.applicationModule, preferencesHelperProvider, provideKeyStoreProvider);

    // It is cached, so the configuration and its encryption key are built once, and every Realm
    // opened later uses that same configuration.
    this.provideRealmConfigurationProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideRealmConfigurationFactory.create(
                builder.applicationModule, provideContextProvider, provideEncryptionKeyProvider));

    this.provideRealmProvider =
        ApplicationModule_ProvideRealmFactory.create(
            builder.applicationModule, provideRealmConfigurationProvider);

    // It is cached, so only one helper is built, even though individual Realm requests are not
    // cached.
    this.databaseHelperRealmProvider =
        DoubleCheck.provider(DatabaseHelperRealm_Factory.create(provideRealmProvider));

    // This is built last because it needs the preferences, the REST service and the database
    // helper. Nothing is constructed until the first get, which then creates the whole chain
    // behind it.
    this.dataManagerProvider =
        DoubleCheck.provider(
            DataManager_Factory.create(
                preferencesHelperProvider, getRetrofitProvider, databaseHelperRealmProvider));

    this.applicationModule = builder.applicationModule;
  }

  /**
   * Each inject method delegates to a private helper that sets the instance's data manager member
   * to the shared DataManager and returns that instance.
   */
  @Override
  public void inject(SmartCardReader smartCardReader) {
    injectSmartCardReader(smartCardReader);
  }

  @Override
  public void inject(GpsDataService gpsDataService) {
    injectGpsDataService(gpsDataService);
  }

  @Override
  public void inject(DataSyncService dataSyncService) {
    injectDataSyncService(dataSyncService);
  }

  @Override
  public void inject(UploadPayTripService uploadPayTripService) {
    injectUploadPayTripService(uploadPayTripService);
  }

  @Override
  public Context context() {
    // This calls the module directly instead of going through provideContextProvider, and it
    // yields what that factory would.
    return ApplicationModule_ProvideContextFactory.proxyProvideContext(this.applicationModule);
  }

  @Override
  public Application application() {
    return ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(
        this.applicationModule);
  }

  @Override
  public PreferencesHelper preferencesHelper() {
    return preferencesHelperProvider.get();
  }

  @Override
  public DatabaseHelperRealm databaseHelperRealm() {
    return databaseHelperRealmProvider.get();
  }

  @Override
  public Realm realm() {
    // Each call opens a Realm through the module with the cached configuration, and the Realm
    // itself is not kept here.
    return ApplicationModule_ProvideRealmFactory.proxyProvideRealm(
        this.applicationModule, provideRealmConfigurationProvider.get());
  }

  @Override
  public DataManager dataManager() {
    return dataManagerProvider.get();
  }

  @Override
  public RestService restService() {
    return getRetrofitProvider.get();
  }

  private SmartCardReader injectSmartCardReader(SmartCardReader instance) {
    // The first call to any inject or to dataManager() builds DataManager and its dependencies,
    // and later calls reuse them.
    SmartCardReader_MembersInjector.injectMDataManager(instance, dataManagerProvider.get());
    return instance;
  }

  private GpsDataService injectGpsDataService(GpsDataService instance) {
    GpsDataService_MembersInjector.injectMDataManager(instance, dataManagerProvider.get());
    return instance;
  }

  private DataSyncService injectDataSyncService(DataSyncService instance) {
    DataSyncService_MembersInjector.injectMDataManager(instance, dataManagerProvider.get());
    return instance;
  }

  private UploadPayTripService injectUploadPayTripService(UploadPayTripService instance) {
    UploadPayTripService_MembersInjector.injectMDataManager(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * Setters reject null at once and may be called in any order before build, and a later call
   * overwrites an earlier one.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private RestModule restModule;

    private KeyStoreModule keyStoreModule;

    private Builder() {}

    public ApplicationComponent build() {
      // ApplicationModule has no fallback, so building without it fails with IllegalStateException
      // naming the module class.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      // The REST and key store modules fall back to new default instances only when they were not
      // set.
      if (restModule == null) {
        this.restModule = new RestModule();
      }
      if (keyStoreModule == null) {
        this.keyStoreModule = new KeyStoreModule();
      }
      // The builder is passed whole, and its module fields are read once, during initialization.
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder restModule(RestModule restModule) {
      this.restModule = Preconditions.checkNotNull(restModule);
      return this;
    }

    public Builder keyStoreModule(KeyStoreModule keyStoreModule) {
      this.keyStoreModule = Preconditions.checkNotNull(keyStoreModule);
      return this;
    }
  }
}
