/*
 * Produces the salt and sign fields that RequestBuilder serialises into every request, and
 * Base64-encodes the finished JSON.
 */
package app.remote;

import android.util.Base64;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class RequestSigner {

    public static final String TAG = RequestSigner.class.getSimpleName();
    @SerializedName("salt")
    private String salt;
    @SerializedName("sign")
    private String sign;

    public RequestSigner() {
        // The salt is a decimal string from 0 to 899, for example "42".
        salt = "" + new Random().nextInt(900);


        // The sign is the hex MD5 of a fixed secret followed by the salt, so each salt gives a
        // different sign.
        String getmysign = "YOUR_API_SIGN_SECRET" + salt;
        String mySignatureHash = null;


        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(getmysign.getBytes());

            byte[] mdbytes = md.digest();
            StringBuilder hexString = new StringBuilder();

            for (int i = 0; i < mdbytes.length; i++) {
                // %02x prints each of the 16 digest bytes, negative ones included, as two
                // lowercase hex digits, which gives a 32-character sign.
                hexString.append(String.format("%02x", mdbytes[i]));
            }

            mySignatureHash = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the sign stays null.
            e.printStackTrace();
        }


        sign = mySignatureHash;

        Log.d(TAG, "API: sign: " + sign);
    }

    public static String toBase64(String info) {

        // Base64.DEFAULT inserts a line break every 76 characters and adds a trailing newline;
        // getBytes uses the platform default charset.
        byte[] data = Base64.encode(info.getBytes(), Base64.DEFAULT);
        return new String(data);

    }

}
