/*
 * Dagger factory that opens a Realm through ApplicationModule.provideRealm, taking the
 * configuration from its provider. Each get() fetches the configuration and opens a new instance.
 * The consumer therefore owns every Realm it receives and must close it.
 */
package com.quatelin.quaviria_validator.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import javax.inject.Provider;

public final class ApplicationModule_ProvideRealmFactory
    implements Factory<Realm> {
  private final ApplicationModule module;

  private final Provider<RealmConfiguration> realmConfigurationProvider;

  public ApplicationModule_ProvideRealmFactory(
      ApplicationModule module,
      Provider<RealmConfiguration> realmConfigurationProvider) {
    this.module = module;
    this.realmConfigurationProvider = realmConfigurationProvider;
  }

  @Override
  public Realm get() {
    return provideInstance(module, realmConfigurationProvider);
  }

  public static Realm provideInstance(
      ApplicationModule module,
      Provider<RealmConfiguration> realmConfigurationProvider) {
    return proxyProvideRealm(module, realmConfigurationProvider.get());
  }

  public static ApplicationModule_ProvideRealmFactory create(
      ApplicationModule module,
      Provider<RealmConfiguration> realmConfigurationProvider) {
    return new ApplicationModule_ProvideRealmFactory(
        module, realmConfigurationProvider);
  }

  public static Realm proxyProvideRealm(
      ApplicationModule instance, RealmConfiguration realmConfig) {
    // Covers both branches of provideRealm: the instance opened from the configuration, and the
    // default-instance fallback used when the configuration is null.
    return Preconditions.checkNotNull(
        instance.provideRealm(realmConfig),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
