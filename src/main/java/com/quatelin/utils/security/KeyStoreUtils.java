/*
 * Static helpers around an RSA key pair in the Android keystore. Callers check isKeyInStore,
 * create the pair with createKeys when it is missing, then encrypt with the certificate's public
 * key and decrypt with the private key, both looked up by alias through entry. encode and decode
 * carry the cipher bytes to and from Base64 text, and deleteRecursive removes files by a name
 * fragment.
 */
package com.quatelin.utils.security;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

/**
 * Wraps data with an RSA key pair held in the device keystore (AndroidKeyStore).
 */
public class KeyStoreUtils {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int VALIDITY_YEARS = 30;

    public static boolean isKeyInStore(KeyStore keyStore, String alias) throws KeyStoreException {
        return keyStore.containsAlias(alias);
    }

    /** Generates a new RSA key pair under alias; requiresAuth asks for a secure lock screen. */
    public static void createKeys(KeyStore keyStore, Context context, String alias, String subject, Boolean requiresAuth)
            throws GeneralSecurityException {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The certificate is valid from now until the same moment thirty years on.
        end.add(Calendar.YEAR, VALIDITY_YEARS);
        KeyPairGeneratorSpec.Builder spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(new X500Principal(subject))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime());
        if (requiresAuth) {
            spec.setEncryptionRequired();
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
        generator.initialize(spec.build());
        generator.generateKeyPair();
    }

    public static byte[] encrypt(String alias, byte[] data) throws GeneralSecurityException, IOException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // PKCS#1 v1.5 padding takes eleven bytes, so data may be at most the key size in bytes
        // minus eleven; a 2048-bit key allows 256 - 11 = 245 bytes.
        cipher.init(Cipher.ENCRYPT_MODE, entry(alias).getCertificate().getPublicKey());
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(String alias, byte[] data) throws GeneralSecurityException, IOException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, entry(alias).getPrivateKey());
        return cipher.doFinal(data);
    }

    public static String encode(byte[] data) {
        // NO_WRAP puts no line breaks into the text.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        // Throws IllegalArgumentException on text that is not valid Base64.
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /** Deletes every file or folder under file whose name contains name, with all it holds. */
    public static void deleteRecursive(File file, String name) {
        boolean match = file.getName().contains(name);
        // listFiles gives null for a plain file, which ends the recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Inside a matching folder everything goes ("" is in every name).
                deleteRecursive(child, match ? "" : name);
            }
        }
        // Children are handled first so a matching folder is already empty when delete runs, since
        // File.delete does not remove a non-empty folder. For example, with cache and name key:
        // cache itself stays, cache/keys goes with everything in it, and cache/other/mykey goes.
        if (match) {
            file.delete();
        }
    }

    private static KeyStore.PrivateKeyEntry entry(String alias) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The Android keystore opens with load(null). The alias must exist and hold a private key
        // entry; otherwise the cast fails, or the callers' next call on the null result fails.
        keyStore.load(null);
        return (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
    }
}
