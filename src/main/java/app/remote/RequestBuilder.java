/*
 * Builds the encoded POST bodies sent to api.php and decrypts the URLs that come back. The
 * constructor finds or creates an AES key under the alias hdwallpaperenc and keeps it in
 * secretKey, which decrypt later uses, so a builder must be constructed before any reply is
 * decoded. buildRequest merges the salt and sign from a fresh RequestSigner with the method name
 * and method-specific fields, Base64-encodes the JSON and wraps it in a multipart form.
 * isNetworkAvailable lets callers check connectivity before they send.
 */
package app.remote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.security.keystore.KeyGenParameterSpec;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.UUID;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class RequestBuilder {

    public static final String TAG = RequestBuilder.class.getSimpleName();
    public Context context;
    public SecretKey secretKey;

    public RequestBuilder(Context context) {
        this.context = context;

        // Look up the AES key stored under the alias, creating it on first use.
        e.j.a.d_2 keyStoreProvider = new e.j.a.d_2(context);
        // Stays false if the lookup throws, which sends control into the key-generation branch
        // below.
        boolean hasKey = false;
        try {
            // The checks on e_2 choose whether d is asked about the alias against the result of
            // c(), of b(), or of both; in the last case a hit in either one counts.
            if (e.j.a.e_2.a < 18) {
                hasKey = keyStoreProvider.d("hdwallpaperenc", keyStoreProvider.c());
            } else if (!e.j.a.e_2.a()) {
                hasKey = keyStoreProvider.d("hdwallpaperenc", keyStoreProvider.b());
            } else {
                hasKey = keyStoreProvider.d("hdwallpaperenc", keyStoreProvider.b())
                        || keyStoreProvider.d("hdwallpaperenc", keyStoreProvider.c());
            }
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException ex) {
            keyStoreProvider.a(ex);
        }

        // Stays null if every path below fails, which leaves secretKey null for decrypt.
        SecretKey key = null;
        if (!hasKey) {
            if (!e.j.a.e_2.a()) {
                try {
                    // Generates the key inside the AndroidKeyStore provider. Purpose 3 combines
                    // encrypt (1) and decrypt (2), and the spec fixes 256-bit AES with CBC and
                    // PKCS7 padding, which matches the transformation that decrypt requests.
                    KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                    generator.init(new KeyGenParameterSpec.Builder("hdwallpaperenc", 3).setKeySize(256)
                            .setBlockModes("CBC").setEncryptionPaddings("PKCS7Padding").build());
                    key = generator.generateKey();
                } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException ex) {
                    keyStoreProvider.a(ex);
                }
            } else {
                try {
                    // On this path the key is generated in software and then stored as a
                    // secret-key entry in the KeyStore returned by c(), with a null password
                    // protection.
                    KeyGenerator generator = KeyGenerator.getInstance("AES");
                    generator.init(256);
                    SecretKey generatedKey = generator.generateKey();
                    KeyStore.SecretKeyEntry entry = new KeyStore.SecretKeyEntry(generatedKey);
                    KeyStore store = keyStoreProvider.c();
                    store.setEntry("hdwallpaperenc", entry, new KeyStore.PasswordProtection(null));
                    // Writes the updated store to the provider's field c, with its field b as the
                    // store password, so that a later lookup can find the alias.
                    store.store(new FileOutputStream(keyStoreProvider.c), keyStoreProvider.b);
                    // Uses the freshly generated key directly instead of reading it back from the
                    // store.
                    key = generatedKey;
                } catch (NoSuchAlgorithmException | CertificateException | KeyStoreException | IOException ex) {
                    keyStoreProvider.a(ex);
                }
            }
        } else if (e.j.a.e_2.a()) {
            try {
                key = (SecretKey) keyStoreProvider.c().getKey("hdwallpaperenc", null);
            } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException | UnrecoverableEntryException ex) {
                keyStoreProvider.a(ex);
            }
        } else {
            try {
                key = (SecretKey) keyStoreProvider.b().getKey("hdwallpaperenc", null);
            } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException | UnrecoverableEntryException ex) {
                keyStoreProvider.a(ex);
            }
        }
        this.secretKey = key;
    }

    /**
     * Several parameters are reused under other names depending on key. For example, colorId is
     * sent as id, device_id, auth_id or post_id; reportFor as type or fav_type; and searchText as
     * user_txt for user_report.
     */
    public RequestBody buildRequest(String key, int page, String colorId, String type, String categoryId, String searchText, String wallpaperId, String wallpaperRate, String userName, String email, String password, String phoneNumber, String userId, String reportFor) {

        Gson g = new Gson();
        // Serialising a new RequestSigner gives a JsonObject that already holds its salt and sign
        // fields, so each request carries a fresh random salt and its matching signature.
        JsonObject data = (JsonObject) g.toJsonTree(new RequestSigner(), RequestSigner.class);

        data.addProperty("method_name", key);
        data.addProperty("package_name", "com.ioskeyboard.iphonekeyboardi");

        // Each case adds only the fields that method uses, and an unrecognised key falls through
        // to default, sending just the signature, method_name and package_name. Example:
        // get_wallpaper with page 2, type Portrait and category 7 adds page "2", type "Portrait",
        // cat_id "7", color_id and user_id.
        switch (key) {
            case "get_category":
                data.addProperty("type", type);
                break;
            case "get_recent_post":
                data.addProperty("user_id", userId);
                data.addProperty("id", colorId);
                // Every case that sends a page converts it with String.valueOf, so it goes out as
                // a JSON string ("2", not 2).
                data.addProperty("page", String.valueOf(page));
                data.addProperty("type", reportFor);
                break;
            case "get_wallpaper":
                data.addProperty("page", String.valueOf(page));
                data.addProperty("type", type);
                data.addProperty("cat_id", categoryId);
                data.addProperty("color_id", colorId);
                data.addProperty("user_id", userId);

                break;
            case "get_wallpaper_most_viewed":
            case "get_wallpaper_most_rated":
            case "get_latest":
                data.addProperty("page", String.valueOf(page));
                data.addProperty("type", type);
                data.addProperty("color_id", colorId);
                data.addProperty("user_id", userId);

                break;
            case "get_favorite_post":
                data.addProperty("user_id", userId);
                data.addProperty("type", type);
                data.addProperty("fav_type", reportFor);
                data.addProperty("page", String.valueOf(page));
                data.addProperty("color_id", colorId);
                break;
            case "get_wallpaper_rate":
            case "get_gif_rate":
                // Rating reads send the device identifier, passed in colorId, as device_id.
                data.addProperty("post_id", wallpaperId);
                data.addProperty("device_id", colorId);
                break;
            case "search_wallpaper":
                data.addProperty("search_text", searchText);
                data.addProperty("type", type);
                data.addProperty("color_id", colorId);
                data.addProperty("user_id", userId);
                break;

            case "get_single_wallpaper":
                data.addProperty("wallpaper_id", wallpaperId);
                data.addProperty("user_id", userId);
                break;
            case "get_gif_wallpaper_most_viewed":
            case "get_gif_wallpaper_most_rated":
            case "get_latest_gif":
                data.addProperty("page", String.valueOf(page));
                data.addProperty("user_id", userId);
                break;
            case "download_wallpaper":
                data.addProperty("wallpaper_id", wallpaperId);
                break;
            case "user_register":
                data.addProperty("name", userName);
                data.addProperty("email", email);
                data.addProperty("password", password);
                data.addProperty("phone", phoneNumber);
                data.addProperty("auth_id", colorId);
                data.addProperty("type", type);
                break;

            case "user_login":
                data.addProperty("email", email);
                data.addProperty("password", password);
                data.addProperty("auth_id", colorId);
                data.addProperty("type", type);
                break;
            case "user_profile":
                data.addProperty("user_id", userId);
                break;
            case "edit_profile":
                data.addProperty("user_id", userId);
                data.addProperty("name", userName);
                data.addProperty("email", email);
                data.addProperty("password", password);
                data.addProperty("phone", phoneNumber);
                break;

            case "forgot_pass":
                data.addProperty("email", email);

                break;
            case "get_check_favorite":
                data.addProperty("type", type);
                data.addProperty("id", wallpaperId);
                data.addProperty("page", String.valueOf(page));

                break;
            case "wallpaper_rate":
            case "gif_rate":
                data.addProperty("post_id", wallpaperId);
                data.addProperty("device_id", colorId);
                data.addProperty("rate", wallpaperRate);
                break;

            case "favorite_post":
                data.addProperty("fav_type", reportFor);
                // Here colorId carries the post id and reportFor carries the favourite type.
                data.addProperty("post_id", colorId);
                data.addProperty("user_id", userId);
                break;


            case "search_gif":
                data.addProperty("gif_search_text", searchText);
                data.addProperty("user_id", userId);

                break;
            case "get_home":


                data.addProperty("type", type);
                data.addProperty("user_id", userId);
                data.addProperty("id", colorId);
                break;
            case "user_report":
                data.addProperty("user_id", userId);
                data.addProperty("item_id", wallpaperId);
                data.addProperty("user_txt", searchText);
                data.addProperty("report_for", reportFor);
                break;
            case "download_gif":
                data.addProperty("gif_id", wallpaperId);
                break;

            case "get_single_gif":
                data.addProperty("gif_id", wallpaperId);
                data.addProperty("user_id", userId);
                break;
            default:
                break;
        }

        // A random UUID boundary contains hyphens, which Base64 output never does, so the encoded
        // part can never contain the multipart delimiter.
        String boundary = UUID.randomUUID().toString();
        MultipartBody.Builder builder = new MultipartBody.Builder(boundary);
        // FORM sets the body's content type to multipart/form-data.
        builder.setType(MultipartBody.FORM);

        // The part gets no media type of its own; the JSON text is Base64-encoded by
        // RequestSigner.toBase64 and then sent as UTF-8 bytes.
        RequestBody body = RequestBody.create(null, RequestSigner.toBase64(data.toString()).getBytes(StandardCharsets.UTF_8));

        // A null filename makes this a plain form field named data rather than a file upload.
        builder.addFormDataPart("data", null, body);


        return builder.build();
    }


    /**
     * Decrypts a cipher string with the key the constructor loaded, using AES/CBC/PKCS7Padding;
     * WallpaperCallback passes it the thumb and full URLs from replies.
     */
    public String decrypt(String cipher) {
        try {
            return new e.j.a.a("AES/CBC/PKCS7Padding").c(cipher, secretKey);
        } catch (Exception ex) {
            return new e.j.a.a("AES/CBC/PKCS7Padding").c("null", secretKey);
        }
    }


    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
