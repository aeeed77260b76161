/*
 * Runs at launch. It starts the ads library once per process behind a lock, clears three
 * ad-manager singletons, then fetches a JSON ad configuration on an AsyncTask. onPostExecute
 * copies the config's ad unit IDs, switches and click counters into preferences and AdManager,
 * starts ad loads, and then either requests a splash interstitial or app-open ad through listeners
 * handed this task, or moves on at once. A network failure, empty body or JSON error skips the
 * splash ad and calls navigateNext. navigateNext picks the guide, activation or dashboard screen
 * from a stored flag and the system's input-method settings, then finishes the splash.
 */
package com.melbetor.keyboard.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.keyboard.SoftKeyboard;

import app.ads.AdManager;
import app.ads.BannerAdManager;
import app.ads.NativeAdManager;
import app.keyboard.core.ads.PrefsHelper;
import app.keyboard.startup.InterstitialAdListener;
import app.keyboard.startup.RewardedAdListener;
import app.keyboard.startup.SplashAdNoOpListener;

import e.f.b.a.f.a.d40;
import e.f.b.a.f.a.js;
import e.f.b.a.f.a.ks;
import e.f.b.a.f.a.ot;
import e.f.b.a.f.a.vp;
import e.f.b.a.f.a.xt;
import e.f.b.a.f.a.z30;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * The splash is finished only by navigateNext; the ad listeners receive the fetch task, through
 * which the activity is reachable.
 */
public class SplashActivity extends AppCompatActivity {
    public static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Must be set before the fetch task finishes, because onPostExecute and navigateNext both read
     * it.
     */
    public PrefsHelper prefsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Initialize the Mobile Ads SDK
        ks settingManager = ks.a();
        // The work is guarded by the lock object c and the flags e_3 and f. e_3 is set before any
        // step runs, so a second launch in the same process skips the block even if the first
        // attempt threw.
        synchronized (settingManager.c) {
            if (!settingManager.e_3 && !settingManager.f) {
                settingManager.e_3 = true;
                try {
                    // Created lazily on first use and then shared through the static field.
                    if (z30.a == null) {
                        z30.a = new z30();
                    }
                    z30.a.a(this, null);
                    settingManager.c(this);
                    settingManager.d.O3(new d40());
                    settingManager.d.b();
                    settingManager.d.e2(null, new e.f.b.a.d.b_2<>(null));
                    xt.a(this);
                    ot<Boolean> flag = xt.j3;
                    // Only when the flag value is false and b() does not end in "0" is the logged
                    // message written and h replaced with a new js built on the same object.
                    if (!vp.a.d.a(flag).booleanValue() && !settingManager.b().endsWith("0")) {
                        e.f.b.a.c.j.b3("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        settingManager.h = new js(settingManager);
                    }
                } catch (RemoteException ex) {
                    // A RemoteException is logged and startup continues. e_3 stays true, so the
                    // block is not retried.
                    e.f.b.a.c.j.s3("MobileAdsSettingManager initialization failed", ex);
                }
            }
        }

        // Clears the static instances left from an earlier launch in this process. Every
        // getInstance call in onPostExecute runs after this.
        AdManager.instance = null;
        BannerAdManager.instance = null;
        NativeAdManager.instance = null;
        prefsHelper = new PrefsHelper(SplashActivity.this);
        // Start the config fetching task
        new ConfigFetchTask().execute();
    }

    // AsyncTask to fetch data from the API
    public class ConfigFetchTask extends AsyncTask<Void, Void, String> {
        /**
         * Points at the enclosing activity, so code holding the task can reach it.
         */
        public SplashActivity splashActivity = SplashActivity.this;

        @Override
        public String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String jsonResponse = null;
            try {
                // The address can be overridden through the "ads.config.url" system property;
                // otherwise the built-in default is used.
                URL url = new URL(System.getProperty("ads.config.url", "https://api.example/api/adsmanegement/7"));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with "\n". A body with no lines returns null, which leads
                    // to navigateNext.
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                jsonResponse = buffer.toString();
            } catch (IOException e) {
                Log.e(TAG, "IO Exception", e);
                // Any IOException, including one from an HTTP error status, returns null, and the
                // splash moves on without ads.
                return null;
            } finally {
                // Disconnects first, then closes the reader; a failing close is only logged.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e(TAG, "Error closing stream", e);
                    }
                }
            }
            return jsonResponse;
        }

        @Override
        public void onPostExecute(String result) {
            // Skips everything, including navigation, when the splash is already gone.
            if (isDestroyed() || isFinishing()) {

                return;
            }
            Log.d(TAG, "onPostExecute: " + result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // additionalDetails holds JSON as a string, so it is parsed a second time. Any
                    // missing key makes a getter throw JSONException, which jumps to navigateNext.
                    // Values already committed above stay stored.
                    String additionalDetails = data.getString("additionalDetails");
                    // اقرأ بيانات JSON المستخرجة
                    JSONObject additionalDetailsJson = new JSONObject(additionalDetails);

                    boolean interstitial_enable_splash = additionalDetailsJson.getBoolean("interstitial_enable_splash");
                    boolean app_open_enable_splash = additionalDetailsJson.getBoolean("app_open_enable_splash");

                    // Each put is committed synchronously on the main thread before the next key
                    // is read.
                    prefsHelper.editor.putString("adm_native", additionalDetailsJson.getString("native_id")).commit();
                    prefsHelper.editor.putString("adm_bannerid", additionalDetailsJson.getString("banner_id")).commit();
                    prefsHelper.editor.putString("adm_interstitial", additionalDetailsJson.getString("interstitial_id")).commit();
                    prefsHelper.editor.putString("adm_app_open", additionalDetailsJson.getString("app_open")).commit();

                    prefsHelper.editor.putBoolean("interstitial_enable_back_press", additionalDetailsJson.getBoolean("interstitial_enable_back_press")).commit();

                    long backpressGap = additionalDetailsJson.getLong("interstitial_backpress_click_module");
                    // A zero gap is stored as 1 because the ringtone screen uses it as a modulo
                    // divisor: with 0 the back-press check could not be evaluated.
                    if (backpressGap == 0) {
                        prefsHelper.editor.putLong("interstitial_backpress_click_gap", 1).commit();
                    } else {
                        prefsHelper.editor.putLong("interstitial_backpress_click_gap", backpressGap).commit();
                    }
                    long interstitialClickGap = additionalDetailsJson.getLong("inters_click_gap_module");
                    if (interstitialClickGap == 0) {
                        prefsHelper.editor.putLong("interstitial_click_gap", 1).commit();
                    } else {
                        prefsHelper.editor.putLong("interstitial_click_gap", interstitialClickGap).commit();
                    }

                    // These starting counters live only in the AdManager instance and are not
                    // written to preferences.
                    AdManager.getInstance().interstitialClickCount = additionalDetailsJson.getLong("inters_click_initial_val");
                    AdManager.getInstance().backPressCount = additionalDetailsJson.getLong("interstitial_backpress_click_initial_val");


                    prefsHelper.editor.putBoolean("adm_banner_enable_second", additionalDetailsJson.getBoolean("adm_banner_enable_second")).commit();
                    prefsHelper.editor.putString("adm_banner_id_second", additionalDetailsJson.getString("adm_banner_id_second")).commit();

                    prefsHelper.editor.putBoolean("adm_banner_enable_third", additionalDetailsJson.getBoolean("adm_banner_enable_third")).commit();
                    prefsHelper.editor.putString("adm_banner_id_third", additionalDetailsJson.getString("adm_banner_id_third")).commit();

                    prefsHelper.editor.putBoolean("adm_native_enable_second", additionalDetailsJson.getBoolean("adm_native_enable_second")).commit();
                    prefsHelper.editor.putString("adm_native_id_second", additionalDetailsJson.getString("adm_native_id_second")).commit();

                    prefsHelper.editor.putBoolean("adm_native_enable_third", additionalDetailsJson.getBoolean("adm_native_enable_third")).commit();
                    prefsHelper.editor.putString("adm_native_id_third", additionalDetailsJson.getString("adm_native_id_third")).commit();

                    prefsHelper.editor.putBoolean("adm_interstitial_enable_second", additionalDetailsJson.getBoolean("adm_interstitial_enable_second")).commit();
                    prefsHelper.editor.putString("adm_interstitial_id_second", additionalDetailsJson.getString("adm_interstitial_id_second")).commit();

                    prefsHelper.editor.putBoolean("adm_interstitial_enable_third", additionalDetailsJson.getBoolean("adm_interstitial_enable_third")).commit();
                    prefsHelper.editor.putString("adm_interstitial_id_third", additionalDetailsJson.getString("adm_interstitial_id_third")).commit();

                    prefsHelper.editor.putBoolean("qureka_enable", additionalDetailsJson.getBoolean("qureka_enable")).commit();
                    // Kept in memory only, so it is lost with the AdManager instance.
                    AdManager.getInstance().siteUrl = additionalDetailsJson.getString("qureka_url");

                    AdManager.getInstance().loadNativeAd(SplashActivity.this);
                    BannerAdManager.getInstance().load(SplashActivity.this);
                    NativeAdManager.getInstance().load(SplashActivity.this);


                    // This load is separate from the splash ad chosen below and uses a listener
                    // built on this task.
                    AdManager.getInstance().loadInterstitial(SplashActivity.this, new SplashAdNoOpListener(this));

                    // Interstitial wins when both splash ads are enabled; both also need a
                    // network. With neither, navigation happens at once.
                    if (AdManager.getInstance().isNetworkAvailable(SplashActivity.this) && interstitial_enable_splash) {

                        e.f.b.a.a.e_2 adRequest = new e.f.b.a.a.e_2(new e.f.b.a.a.e_2.a());
                        // The ad unit ID is read back from the preferences just committed; "" is
                        // the fallback only if the key is absent.
                        e.f.b.a.a.z.a.a(SplashActivity.this, prefsHelper.prefs.getString("adm_interstitial", ""), adRequest, new InterstitialAdListener(this));

                    } else if (AdManager.getInstance().isNetworkAvailable(SplashActivity.this) && app_open_enable_splash) {

                        e.f.b.a.a.e_2 adRequest = new e.f.b.a.a.e_2(new e.f.b.a.a.e_2.a());
                        e.f.b.a.a.t.a.a(SplashActivity.this, prefsHelper.prefs.getString("adm_app_open", ""), adRequest, 1, new RewardedAdListener(this));
                    } else {
                        navigateNext(SplashActivity.this);
                    }


                } catch (JSONException e) {
                    Log.d(TAG, "onPostExecute: error: " + e.getMessage());
                    navigateNext(SplashActivity.this);
                }
            } else {
                navigateNext(SplashActivity.this);
            }
        }
    }

    /**
     * The guide is shown until "guide_displayed" is true. After that the dashboard opens only when
     * this keyboard is both enabled and the system default, and otherwise the activation screen
     * opens.
     */
    public static void navigateNext(SplashActivity context) {
        SharedPreferences prefs = context.prefsHelper.prefs;
        boolean isGuideDisplayed = prefs.getBoolean("guide_displayed", false);
        Intent intent = null;


        if (!isGuideDisplayed) {
            intent = new Intent(context, GuideActivity.class);
        } else {
            // Check if the keyboard is enabled and default
            boolean isKeyboardEnabled = false;

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                String packageName = context.getApplicationContext().getPackageName();
                // Counts as enabled when the enabled input-method list's text contains the package
                // name anywhere, case-sensitively.
                isKeyboardEnabled = StringsKt.contains(imm.getEnabledInputMethodList().toString(), packageName, false);
            }

            // Check if the keyboard is enabled and default
            if (isKeyboardEnabled) {
                ComponentName serviceName = new ComponentName(context.getApplicationContext(), SoftKeyboard.class);
                // A missing or malformed DEFAULT_INPUT_METHOD value gives null, which never equals
                // serviceName and so leads to the activation screen.
                ComponentName defaultInputMethod = ComponentName.unflattenFromString(Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
                boolean isKeyboardDefault = Intrinsics.areEqual(serviceName, defaultInputMethod);
                if (isKeyboardDefault) {
                    intent = new Intent(context, DashBoardActivity.class);
                } else {
                    intent = new Intent(context, KeyboardActivationActivity.class);
                    // Lets the activation screen know it was opened from the splash.
                    intent.putExtra("isFromSplash", true);
                }
            } else {
                intent = new Intent(context, KeyboardActivationActivity.class);
                intent.putExtra("isFromSplash", true);
            }
        }


        context.startActivity(intent);
        // Finishing the splash keeps back navigation from returning to it.
        context.finish();
    }
}
