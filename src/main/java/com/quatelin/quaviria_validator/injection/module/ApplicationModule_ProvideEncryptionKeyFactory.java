/*
 * Dagger factory that produces the database encryption key from ApplicationModule. Each get()
 * pulls the preferences helper and the key store from their providers, calls provideEncryptionKey
 * and rejects a null result. Nothing is cached here, so every get() reruns the read-or-create path
 * unless the component scopes this binding.
 */
package com.quatelin.quaviria_validator.injection.module;

import com.quatelin.quaviria_validator.data.local.PreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.KeyStore;

import javax.inject.Provider;

public final class ApplicationModule_ProvideEncryptionKeyFactory
    implements Factory<byte[]> {
  private final ApplicationModule module;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<KeyStore> keyStoreProvider;

  public ApplicationModule_ProvideEncryptionKeyFactory(
      ApplicationModule module,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<KeyStore> keyStoreProvider) {
    this.module = module;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.keyStoreProvider = keyStoreProvider;
  }

  @Override
  public byte[] get() {
    return provideInstance(module, preferencesHelperProvider, keyStoreProvider);
  }

  public static byte[] provideInstance(
      ApplicationModule module,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<KeyStore> keyStoreProvider) {
    return proxyProvideEncryptionKey(
        module, preferencesHelperProvider.get(), keyStoreProvider.get());
  }

  public static ApplicationModule_ProvideEncryptionKeyFactory create(
      ApplicationModule module,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<KeyStore> keyStoreProvider) {
    return new ApplicationModule_ProvideEncryptionKeyFactory(
        module, preferencesHelperProvider, keyStoreProvider);
  }

  public static byte[] proxyProvideEncryptionKey(
      ApplicationModule instance,
      PreferencesHelper preferencesHelper,
      KeyStore keyStore) {
    // provideEncryptionKey returns null when its first-run branch throws. That case ends here as a
    // NullPointerException with this message, so no Realm configuration is built with a missing
    // key.
    return Preconditions.checkNotNull(
        instance.provideEncryptionKey(preferencesHelper, keyStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
