/*
 * Keeps one native ad and one interstitial ready for the unit suffix it was built with, one
 * instance per class. A network check, an enable flag in ADS_PREFS and a loading flag gate each
 * load, and the load callbacks fill the cached fields. loadInterstitial shows the cached
 * interstitial or passes the request to noAd, which NativeAdManager overrides to end the chain by
 * calling the callback.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;

import e.f.b.a.a.l;
import e.f.b.a.f.a.d40;
import e.f.b.a.f.a.fs;
import e.f.b.a.f.a.gs;
import e.f.b.a.f.a.h70;
import e.f.b.a.f.a.ko;
import e.f.b.a.f.a.lq;
import e.f.b.a.f.a.np;
import e.f.b.a.f.a.to;
import e.f.b.a.f.a.up;

/**
 * The second ad units of ADS_PREFS ("_second" keys), each used only when its enable flag is set. It serves
 * AdManager's requests when AdManager has no ad, and hands them on to NativeAdManager when it has
 * none either.
 */
public class BannerAdManager
{
    /**
     * Created on the first getInstance call. NativeAdManager declares its own instance field, so
     * the two classes hold separate objects.
     */
    public static BannerAdManager instance;
    /**
     * Set only by the load callback and cleared once the ad is dismissed or fails to show. While
     * it is non-null, preloadInterstitial does nothing.
     */
    public e.f.b.a.a.z.a interstitialAd;
    public e.f.b.a.a.b0.b_2 nativeAd; // Cached native ad
    /**
     * Each flag is true from the start of a request until its callback, so overlapping calls don't
     * start a second load.
     */
    public boolean interstitialLoading = false;
    public boolean nativeLoading = false;
    /**
     * The show listener reads this field when it fires, not the argument, so a later
     * loadInterstitial call changes which callback runs.
     */
    public AdCallback interstitialCallback;
    /** The suffix of this manager's keys in ADS_PREFS. */
    final String unit;

    /**
     * unit is appended to every key; for example, "second" reads adm_native_id_second and
     * adm_interstitial_enable_second.
     */
    BannerAdManager(String unit) {
        this.unit = unit;
    }

    public static BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager("second");
        }
        return instance;
    }

    public boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Preloads this manager's native ad and interstitial once the splash has stored the config.
     */
    public void load(Activity activity) {
        loadNativeAd(activity);
        preloadInterstitial(activity);
    }

    public void loadNativeAd(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
        // The enable flag defaults to false, so a missing key turns the native unit off.
        if (!isNetworkAvailable(activity) || nativeLoading || !sp.getBoolean("adm_native_enable_" + unit, false)) {
            return;
        }
        nativeLoading = true;
        // The old ad is dropped before the request, so nativeAd stays null until a new one
        // arrives, and stays null if the load fails.
        nativeAd = null;
        lq unifiedNativeAd = (lq) new np(up.a.c, activity, sp.getString("adm_native_id_" + unit, ""), new d40()).d(activity, false);
        try {
            unifiedNativeAd.Z3(new h70(new e.f.b.a.a.b0.b_2.c_2() {
                @Override
                public void a(e.f.b.a.a.b0.b_2 ad) {
                    nativeAd = ad;
                    nativeLoading = false;
                }
            }));
            unifiedNativeAd.e1(new ko(new e.f.b.a.a.b_2() {
                @Override
                public void c(l error) {
                    nativeAd = null;
                    nativeLoading = false;
                }
            }));
            e.f.b.a.a.d_2 adLoader = new e.f.b.a.a.d_2(activity, unifiedNativeAd.b(), to.a);
            adLoader.c.c0(adLoader.a.a(adLoader.b, new gs(new fs())));
        } catch (RemoteException ex) {
            // Clearing the flag here lets a later call try again. nativeAd keeps the null set
            // above.
            e.f.b.a.c.j.h3("Failed to load ad.", ex);
            nativeLoading = false;
        }
    }

    /**
     * Shows the cached interstitial and reports its dismissal to the callback. Without one,
     * NativeAdManager serves the request, and a load starts here for a later call.
     */
    public void loadInterstitial(final Activity activity, final AdCallback callback) {
        // A finishing activity is treated as having no ad, so the request moves down the chain.
        // The preload below returns at once if an ad is still cached.
        if (interstitialAd == null || activity.isFinishing()) {
            noAd(activity, callback);
            preloadInterstitial(activity);
            return;
        }
        interstitialCallback = callback;
        interstitialAd.b(new e.f.b.a.a.k() {
            @Override
            public void a() {
                interstitialAd = null;
                if (interstitialCallback != null) {
                    interstitialCallback.onAdDismissed();
                }
                // Only a dismissal starts the next preload. After a failure, the next
                // loadInterstitial call starts it instead.
                preloadInterstitial(activity);
            }

            @Override
            public void b(e.f.b.a.a.a adError) {
                interstitialAd = null;
                if (interstitialCallback != null) {
                    interstitialCallback.onAdDismissed();
                }
            }
        });
        interstitialAd.d(activity);
    }

    /**
     * Hook for the end of the chain. Here the request goes to NativeAdManager, whose override
     * calls the callback directly.
     */
    void noAd(Activity activity, AdCallback callback) {
        NativeAdManager.getInstance().loadInterstitial(activity, callback);
    }

    public void preloadInterstitial(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
        // A cached ad or a load in flight is enough to skip, so a second call made while waiting
        // does nothing.
        if (interstitialLoading || interstitialAd != null || !isNetworkAvailable(activity)
                || !sp.getBoolean("adm_interstitial_enable_" + unit, false)) {
            return;
        }
        interstitialLoading = true;
        e.f.b.a.a.z.a.a(activity, sp.getString("adm_interstitial_id_" + unit, ""), new e.f.b.a.a.e_2(new e.f.b.a.a.e_2.a()), new e.f.b.a.a.z.b_2() {
            @Override
            public void a(l error) {
                interstitialLoading = false;
            }

            @Override
            public void b(Object ad) {
                interstitialLoading = false;
                interstitialAd = (e.f.b.a.a.z.a) ad;
            }
        });
    }
}
