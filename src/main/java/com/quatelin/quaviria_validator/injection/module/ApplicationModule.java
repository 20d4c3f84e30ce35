/*
 * Supplies application-wide objects to the Dagger graph: the Application and its context, a
 * 64-byte database encryption key, a Realm configuration built with that key, and Realm instances
 * opened from that configuration. The key comes from shared preferences and the Android key store:
 * provideEncryptionKey either unwraps the stored key, or deletes old database files and then
 * makes, wraps and saves a new one. provideRealmConfiguration consumes that key and provideRealm
 * consumes the configuration, so the key is resolved first. Exceptions in the key and
 * configuration methods are logged through RmLogger rather than thrown.
 */
package com.quatelin.quaviria_validator.injection.module;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.quatelin.quaviria_validator.R;
import com.quatelin.quaviria_validator.data.local.PreferencesHelper;
import com.quatelin.quaviria_validator.injection.ApplicationContext;
import com.quatelin.logger.RmLogger;
import com.quatelin.utils.android.DeviceSecurity;
import com.quatelin.utils.security.KeyStoreUtils;

import dagger.Provides;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.inject.Inject;
import javax.inject.Singleton;

@dagger.Module(includes = {KeyStoreModule.class})
public class ApplicationModule {

    private static final String DB_NAME = "quaviria.realm";
    private static final Boolean REQUIRES_AUTH = false;
    // Preference name under which the wrapped key is stored in encoded form; other code can read
    // it through getRealmPrefName.
    private static final String REALM_PREF_NAME = "realm_key";
    // Passed with the files directory to deleteRecursive whenever a new key is made, so files left
    // from an older key are not opened with the new one.
    private static final String REALM = "realm";

    private static final String KEY_ALIAS = "QUAVIRIA_APP";
    private static final String KEYSTORE_SUBJECT = "CN=AndroidKeyStore";

    private final Application mApplication;

    public ApplicationModule(Application application) {
        mApplication = application;
    }

    @Provides
    Application provideApplication() {
        return mApplication;
    }

    @Provides
    @ApplicationContext
    Context provideContext() {
        return mApplication;
    }

    @Inject
    @Provides
    byte[] provideEncryptionKey(final PreferencesHelper preferencesHelper, KeyStore keyStore) {
        byte[] generatedKey = null;
        String realmKeyString = preferencesHelper.getSharedPreferenceString(REALM_PREF_NAME, null);

        try {
            // Both the saved preference and the key-store alias must exist. If either is missing,
            // for example when the alias is gone but the preference remains, the else branch makes
            // a new key and overwrites the preference.
            if(realmKeyString != null && KeyStoreUtils.isKeyInStore(keyStore, KEY_ALIAS)) {
                generatedKey = KeyStoreUtils.decrypt(KEY_ALIAS, KeyStoreUtils.decode(realmKeyString));
            }
            else {
                /**
                 * If either the key or the stored realmKeyString is not set,
                 * then we consider this a first time run.  If this is the case,
                 * if a realm already exists we cannot open it, so it needs to be deleted.
                 * Then we need to create a key.
                 */
                KeyStoreUtils.deleteRecursive(provideContext().getFilesDir(), REALM);
                // 64 bytes is the key length Realm accepts for encryption.
                byte[] newKey = new byte[64];
                new SecureRandom().nextBytes(newKey);

                // The alias must exist before encrypt can wrap the new key. Only the wrapped and
                // encoded form is persisted; the raw bytes go back to the caller.
                KeyStoreUtils.createKeys(keyStore, mApplication.getApplicationContext(), KEY_ALIAS, KEYSTORE_SUBJECT, REQUIRES_AUTH);
                String encryptedCredentials = KeyStoreUtils.encode(KeyStoreUtils.encrypt(KEY_ALIAS, newKey));
                preferencesHelper.setSharedPreferenceString(REALM_PREF_NAME, encryptedCredentials);
                return newKey;
            }
        }
        catch(Exception e) {
            RmLogger
                .getInstance(mApplication.getApplicationContext())
                .error(e, "ApplicationModule provideEncryptionKey");
            if (realmKeyString != null) {
                // The stored key can no longer be read, so the store cannot be opened with it: the
                // preference is dropped and the call starts afresh, as on a first run.
                preferencesHelper.delSharedPreference(REALM_PREF_NAME);
                // The retried call reads a null preference, so it takes the first-run branch. Its
                // own catch therefore cannot recurse a second time.
                return provideEncryptionKey(preferencesHelper, keyStore);
            }
        }

        // Holds the decrypted key on the normal path. It is null when the first-run branch throws,
        // because only the decrypt branch assigns generatedKey.
        return generatedKey;
    }

    /**
     * Provide Realm configuration
     */
    @Provides
    @Singleton
    RealmConfiguration provideRealmConfiguration(@ApplicationContext Context context, byte[] encryptedRealmKey) {
        try {

            // Realm.init must run before a RealmConfiguration.Builder is created, or the builder
            // throws.
            Realm.init(context);
            RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
            builder.name(DB_NAME);
            builder.schemaVersion(context.getResources().getInteger(R.integer.const_realm_schema_version));
            // If the schema version read from resources differs from the stored file's version,
            // the file is deleted rather than migrated. Raising const_realm_schema_version
            // therefore discards local data.
            builder.deleteRealmIfMigrationNeeded();
            builder.compactOnLaunch();

            // Below Android 6.0 the key is applied only when DeviceSecurity reports that security
            // is set up; from 6.0 upward it is always applied.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (DeviceSecurity.doesDeviceHaveSecuritySetup(context)) {
                    builder.encryptionKey(encryptedRealmKey);
                }
            }
            else {
                builder.encryptionKey(encryptedRealmKey);
            }
            return builder.build();
        }
        catch(Exception e) {
            RmLogger
                    .getInstance(mApplication.getApplicationContext())
                    .error(e, "ApplicationModule provideRealmConfiguration");
            // After logging, any failure in building the configuration yields null.
            return null;
        }
    }

    /**
     * Provide Realm instance
     */
    @Provides
    Realm provideRealm(RealmConfiguration realmConfig) {
        // A null configuration falls back to Realm's default instance.
        if(realmConfig != null) {
            // This provider has no scope, so each injection opens its own Realm reference, which
            // Realm expects the holder to close.
            return Realm.getInstance(realmConfig);
        }
        return Realm.getDefaultInstance();
    }



    // Lets other code find the preference holding the wrapped key, for example to clear it so the
    // next call makes a new key.
    public static String getRealmPrefName() {return REALM_PREF_NAME;}
}
