// Stand-in for the AES helper of the key-store library (not served): decrypts Base64 text
// (16-byte IV, then the cipher text) with a key; text that is no cipher text under that key
// comes back as it is.
package e.j.a;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class a {

    public final String transformation;

    public a(String transformation) {
        this.transformation = transformation;
    }

    public String c(String text, SecretKey key) {
        try {
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            Cipher cipher = cipher();
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            return text;
        }
    }

    private Cipher cipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        try {
            return Cipher.getInstance(transformation);
        } catch (NoSuchAlgorithmException ex) {
            // The JDK names PKCS7 padding of AES blocks PKCS5Padding.
            return Cipher.getInstance(transformation.replace("PKCS7Padding", "PKCS5Padding"));
        }
    }
}
