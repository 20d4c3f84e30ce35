/*
 * Dagger factory that supplies the KeyStore from KeyStoreModule.provideKeyStore, the KeyStore that
 * ApplicationModule's key methods receive. It has no dependencies of its own, calls the module on
 * every get(), and throws a NullPointerException if the module returns null.
 */
package com.quatelin.quaviria_validator.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.KeyStore;

public final class KeyStoreModule_ProvideKeyStoreFactory
    implements Factory<KeyStore> {
  private final KeyStoreModule module;

  public KeyStoreModule_ProvideKeyStoreFactory(KeyStoreModule module) {
    this.module = module;
  }

  @Override
  public KeyStore get() {
    return provideInstance(module);
  }

  public static KeyStore provideInstance(KeyStoreModule module) {
    return proxyProvideKeyStore(module);
  }

  public static KeyStoreModule_ProvideKeyStoreFactory create(
      KeyStoreModule module) {
    return new KeyStoreModule_ProvideKeyStoreFactory(module);
  }

  public static KeyStore proxyProvideKeyStore(KeyStoreModule instance) {
    return Preconditions.checkNotNull(
        instance.provideKeyStore(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
