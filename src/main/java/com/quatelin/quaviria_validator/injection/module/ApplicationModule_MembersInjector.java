/*
 * Dagger members injector for ApplicationModule, generated because provideEncryptionKey carries
 * @Inject. injectMembers fetches a PreferencesHelper and a KeyStore from its two providers and
 * calls provideEncryptionKey with them. Injecting a module instance therefore runs the whole
 * read-or-create key path as a side effect.
 */
package com.quatelin.quaviria_validator.injection.module;

import com.quatelin.quaviria_validator.data.local.PreferencesHelper;

import dagger.MembersInjector;

import java.security.KeyStore;

import javax.inject.Provider;

public final class ApplicationModule_MembersInjector
    implements MembersInjector<ApplicationModule> {
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<KeyStore> keyStoreProvider;

  public ApplicationModule_MembersInjector(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<KeyStore> keyStoreProvider) {
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.keyStoreProvider = keyStoreProvider;
  }

  public static MembersInjector<ApplicationModule> create(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<KeyStore> keyStoreProvider) {
    return new ApplicationModule_MembersInjector(
        preferencesHelperProvider, keyStoreProvider);
  }

  @Override
  public void injectMembers(ApplicationModule instance) {
    // The returned key is discarded here. Only the changes to preferences, the key store and
    // database files remain.
    injectProvideEncryptionKey(
        instance, preferencesHelperProvider.get(), keyStoreProvider.get());
  }

  public static byte[] injectProvideEncryptionKey(
      ApplicationModule instance,
      PreferencesHelper preferencesHelper,
      KeyStore keyStore) {
    return instance.provideEncryptionKey(preferencesHelper, keyStore);
  }
}
