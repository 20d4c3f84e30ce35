/*
 * Dagger module that opens the platform key store by its provider name and loads it before handing
 * it out, so callers can list or fetch entries at once.
 */
package com.quatelin.quaviria_validator.injection.module;

import com.quatelin.debugger.RmDebugger;

import dagger.Module;
import dagger.Provides;

import java.security.KeyStore;

/**
 * Supplies the device keystore, loaded and ready for KeyStoreUtils.
 */
@Module
public class KeyStoreModule {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    @Provides
    KeyStore provideKeyStore() {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // load(null) must come before any use, as an unloaded KeyStore throws
            // KeyStoreException on entry access; each call makes a new KeyStore object.
            keyStore.load(null);
            return keyStore;
        } catch (Exception e) {
            // A null here is rejected by the key store factory's not-null check.
            RmDebugger.e(e, "KeyStoreModule provideKeyStore");
            return null;
        }
    }
}
