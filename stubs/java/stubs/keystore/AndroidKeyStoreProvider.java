// Stand-in for Android's device keystore "AndroidKeyStore" (Robolectric has none): a JCA provider
// named AndroidKeyStore with the KeyStore "AndroidKeyStore" and the KeyPairGenerator "RSA"
// (initialised with a KeyPairGeneratorSpec). Each generated RSA key pair is kept under its alias with
// a self-signed X.509 certificate (the spec's subject, serial and dates) in a PKCS12 file, so keys
// last across app runs: the file named by the system property quaviria.keystore.file, by default
// AndroidKeyStore.p12 in java.io.tmpdir. Encryption is left to the JDK's ciphers. The host part and
// the tests call install(), as Android registers its keystore at boot.
package stubs.keystore;

import android.security.KeyPairGeneratorSpec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;

import javax.security.auth.x500.X500Principal;

/**
 * Key pairs come back as ordinary JDK RSA keys, so the private key's getEncoded() gives its bytes;
 * keys from Android's AndroidKeyStore cannot be exported and return null there.
 */
public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";
    private static final char[] PASSWORD = NAME.toCharArray();
    private static final int DEFAULT_RSA_KEY_SIZE = 2048;
    // AlgorithmIdentifier OID 1.2.840.113549.1.1.11, sha256WithRSAEncryption
    private static final byte[] SHA256_WITH_RSA = {0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 1, 0x0B};

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "Device keystore stand-in");
        put("KeyStore." + NAME, Store.class.getName());
        // Only RSA key pairs can be made here, while Android's AndroidKeyStore also offers an EC
        // KeyPairGenerator.
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    /** Registers the provider unless this class's provider already is (one from another class loader is replaced). */
    public static synchronized void install() {
        Provider installed = Security.getProvider(NAME);
        if (installed instanceof AndroidKeyStoreProvider) return;
        if (installed != null) Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    private interface Read<T> { T apply(KeyStore store) throws Exception; }

    private interface Change { void apply(KeyStore store) throws Exception; }

    private static File file() {
        return new File(System.getProperty("quaviria.keystore.file",
                new File(System.getProperty("java.io.tmpdir"), NAME + ".p12").getPath()));
    }

    private static synchronized <T> T read(Read<T> read) {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            File file = file();
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) { store.load(in, PASSWORD); }
            } else {
                store.load(null, PASSWORD);
            }
            return read.apply(store);
        } catch (Exception e) {
            throw new ProviderException(e);
        }
    }

    private static synchronized void change(Change change) {
        read(store -> {
            change.apply(store);
            try (OutputStream out = new FileOutputStream(file())) { store.store(out, PASSWORD); }
            return null;
        });
    }

    /** The KeyStore "AndroidKeyStore": every call reads the file, so it always sees the keys on disk. */
    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return read(s -> s.getKey(alias, PASSWORD)); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return read(s -> s.getCertificateChain(alias)); }
        @Override public Certificate engineGetCertificate(String alias) { return read(s -> s.getCertificate(alias)); }
        @Override public Date engineGetCreationDate(String alias) { return read(s -> s.getCreationDate(alias)); }
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            return read(s -> s.getEntry(alias, new KeyStore.PasswordProtection(PASSWORD)));
        }
        /**
         * Any password passed in is ignored and replaced by the file's own password, whereas
         * Android's AndroidKeyStore refuses a non-empty entry password with a KeyStoreException.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            change(s -> s.setKeyEntry(alias, key, PASSWORD, chain));
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { change(s -> s.setKeyEntry(alias, key, chain)); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { change(s -> s.setCertificateEntry(alias, cert)); }
        @Override public void engineDeleteEntry(String alias) { change(s -> s.deleteEntry(alias)); }
        @Override public Enumeration<String> engineAliases() { return read(KeyStore::aliases); }
        @Override public boolean engineContainsAlias(String alias) { return read(s -> s.containsAlias(alias)); }
        @Override public int engineSize() { return read(KeyStore::size); }
        @Override public boolean engineIsKeyEntry(String alias) { return read(s -> s.isKeyEntry(alias)); }
        @Override public boolean engineIsCertificateEntry(String alias) { return read(s -> s.isCertificateEntry(alias)); }
        @Override public String engineGetCertificateAlias(Certificate cert) { return read(s -> s.getCertificateAlias(cert)); }
        // As on Android: the keystore is not written to a stream, and load takes no stream.
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
        /**
         * A non-null stream or password is silently ignored here, while Android's AndroidKeyStore
         * throws IllegalArgumentException for either.
         */
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    /** The KeyPairGenerator "RSA": makes the pair with the JDK and keeps it under the spec's alias. */
    public static final class Generator extends KeyPairGeneratorSpi {
        private KeyPairGeneratorSpec spec;

        @Override public void initialize(int keySize, SecureRandom random) {
            throw new IllegalArgumentException("Initialise with a KeyPairGeneratorSpec");
        }

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyPairGeneratorSpec)) throw new InvalidAlgorithmParameterException("KeyPairGeneratorSpec required");
            spec = (KeyPairGeneratorSpec) params;
        }

        /**
         * Calling this before initialize fails with a ProviderException wrapping a
         * NullPointerException, where Android throws an IllegalStateException.
         */
        @Override public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : DEFAULT_RSA_KEY_SIZE);
                KeyPair pair = rsa.generateKeyPair();
                Certificate[] chain = {selfSigned(pair, spec.getSubjectDN(), spec.getSerialNumber(), spec.getStartDate(), spec.getEndDate())};
                change(s -> s.setKeyEntry(spec.getKeystoreAlias(), pair.getPrivate(), PASSWORD, chain));
                return pair;
            } catch (Exception e) {
                throw new ProviderException(e);
            }
        }
    }

    private static Certificate selfSigned(KeyPair pair, X500Principal subject, BigInteger serial, Date start, Date end) throws Exception {
        byte[] algorithm = der(0x30, SHA256_WITH_RSA, new byte[]{0x05, 0x00});
        byte[] name = subject.getEncoded();
        byte[] tbs = der(0x30, der(0xA0, der(0x02, new byte[]{2})), der(0x02, serial.toByteArray()), algorithm, name,
                der(0x30, time(start), time(end)), name, pair.getPublic().getEncoded());
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(tbs);
        byte[] signature = signer.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der(0x30, tbs, algorithm, der(0x03, bits))));
    }

    /** UTCTime before 2050, GeneralizedTime from then on (RFC 5280). */
    private static byte[] time(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String text = format.format(date);
        boolean utcTime = text.compareTo("2050") < 0;
        return der(utcTime ? 0x17 : 0x18, (utcTime ? text.substring(2) : text).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) body.write(part, 0, part.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = body.size();
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = length < 0x100 ? 1 : length < 0x10000 ? 2 : 3;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) out.write(length >> (8 * i));
        }
        out.write(body.toByteArray(), 0, length);
        return out.toByteArray();
    }
}
