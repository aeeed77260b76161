// Stand-in for the key-store helper library (not served): opens the key stores. b() is Android's
// key store where the platform has it, else the key-store file of c(): a properties file in the
// app's files folder holding each secret key under its alias.
package e.j.a;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class d_2 {

    public final File c;
    public final char[] b = new char[0];

    public d_2(Context context) {
        c = new File(context.getFilesDir(), "keystore.properties");
    }

    public KeyStore b() throws KeyStoreException, CertificateException, IOException, NoSuchAlgorithmException {
        if (e_2.a()) {
            return c();
        }
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        return store;
    }

    public KeyStore c() throws KeyStoreException, CertificateException, IOException, NoSuchAlgorithmException {
        KeyStore store = new KeyStore(new FileStore(), null, "file") {
        };
        if (c.exists()) {
            try (InputStream in = new FileInputStream(c)) {
                store.load(in, b);
            }
        } else {
            store.load(null, b);
        }
        return store;
    }

    public boolean d(String alias, KeyStore store) throws KeyStoreException {
        return store.containsAlias(alias);
    }

    public void a(Exception ex) {
        Log.e("KeyStore", ex.toString());
    }

    /** Secret keys kept unprotected, alias = algorithm:Base64 of the key. */
    static class FileStore extends KeyStoreSpi {
        final Properties keys = new Properties();

        @Override
        public Key engineGetKey(String alias, char[] password) {
            String value = keys.getProperty(alias);
            if (value == null) {
                return null;
            }
            int colon = value.indexOf(':');
            return new SecretKeySpec(Base64.decode(value.substring(colon + 1), Base64.NO_WRAP), value.substring(0, colon));
        }

        @Override
        public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protection) throws KeyStoreException {
            if (!(entry instanceof KeyStore.SecretKeyEntry)) {
                throw new KeyStoreException("only secret keys");
            }
            SecretKey key = ((KeyStore.SecretKeyEntry) entry).getSecretKey();
            keys.setProperty(alias, key.getAlgorithm() + ":" + Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP));
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            engineSetEntry(alias, new KeyStore.SecretKeyEntry((SecretKey) key), null);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("only secret keys");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("only secret keys");
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Every alias gives a null creation date here, even a stored one, whereas the JDK's own
         * key stores return the date each entry was added.
         */
        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineDeleteEntry(String alias) {
            keys.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(keys.stringPropertyNames());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return keys.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public void engineStore(OutputStream out, char[] password) throws IOException {
            keys.store(out, null);
        }

        /**
         * The password is ignored when loading and when storing, so a file reads back the same
         * keys whatever password is passed; the JDK's JKS and PKCS12 stores instead check the
         * password against the file's integrity data and throw an IOException on a mismatch.
         */
        @Override
        public void engineLoad(InputStream in, char[] password) throws IOException {
            if (in != null) {
                keys.load(in);
            }
        }
    }
}
