/*
 * Dagger factory for the RealmConfiguration built by ApplicationModule. get() resolves the
 * application context and then the encryption key from its providers and passes both to
 * provideRealmConfiguration. Because the key provider runs inside this call, a key failure
 * surfaces while the configuration is being built. The module is called on every get(), so the
 * single instance promised by @Singleton relies on the component's caching.
 */
package com.quatelin.quaviria_validator.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

public final class ApplicationModule_ProvideRealmConfigurationFactory
    implements Factory<RealmConfiguration> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<byte[]> encryptedRealmKeyProvider;

  public ApplicationModule_ProvideRealmConfigurationFactory(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<byte[]> encryptedRealmKeyProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.encryptedRealmKeyProvider = encryptedRealmKeyProvider;
  }

  @Override
  public RealmConfiguration get() {
    return provideInstance(module, contextProvider, encryptedRealmKeyProvider);
  }

  public static RealmConfiguration provideInstance(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<byte[]> encryptedRealmKeyProvider) {
    return proxyProvideRealmConfiguration(
        module, contextProvider.get(), encryptedRealmKeyProvider.get());
  }

  public static ApplicationModule_ProvideRealmConfigurationFactory create(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<byte[]> encryptedRealmKeyProvider) {
    return new ApplicationModule_ProvideRealmConfigurationFactory(
        module, contextProvider, encryptedRealmKeyProvider);
  }

  public static RealmConfiguration proxyProvideRealmConfiguration(
      ApplicationModule instance, Context context, byte[] encryptedRealmKey) {
    // provideRealmConfiguration returns null after logging any exception, and such a failure
    // becomes a NullPointerException with this message here.
    return Preconditions.checkNotNull(
        instance.provideRealmConfiguration(context, encryptedRealmKey),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
