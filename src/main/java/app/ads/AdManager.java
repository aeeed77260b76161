/*
 * Serves ads from one shared instance in three formats, each keyed by an ad unit id read from the
 * "ADS_PREFS" preferences. loadBanner fills a container with one banner view. If the listener's c
 * callback runs, it swaps in a second unit when "adm_banner_enable_second" is set. loadNativeAd
 * and loadInterstitial each keep one cached ad plus a loading flag that their listeners reset.
 * showNativeAd tries this cache, then BannerAdManager's, then NativeAdManager's, before falling
 * back to a local banner layout. When a load is already running or the device is offline,
 * loadInterstitial passes the caller to BannerAdManager instead.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bumptech.glide.Glide;
import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.ads.AppOpenManager;
import com.melbetor.keyboard.ads.TemplateView;

import e.f.b.a.a.j;
import e.f.b.a.a.k;
import e.f.b.a.a.l;
import e.f.b.a.c.m.p;
import e.f.b.a.f.a.d40;
import e.f.b.a.f.a.fs;
import e.f.b.a.f.a.gs;
import e.f.b.a.f.a.h70;
import e.f.b.a.f.a.ko;
import e.f.b.a.f.a.lq;
import e.f.b.a.f.a.np;
import e.f.b.a.f.a.qs;
import e.f.b.a.f.a.rs;
import e.f.b.a.f.a.sp;
import e.f.b.a.f.a.to;
import e.f.b.a.f.a.up;

import java.util.Random;

public class AdManager
{
    public static AdManager instance;
    /**
     * Non-null means the next loadInterstitial call shows this ad instead of loading one. It is
     * cleared by the dismissal callback a() but kept after a show error, so a failed ad is tried
     * again on the next call.
     */
    public e.f.b.a.a.z.a interstitialAd;
    /**
     * Only the load listener sets a real ad here; the start of each load and a failure both set
     * null, so null also covers a load in flight.
     */
    public e.f.b.a.a.b0.b_2 nativeAd; // Cached native ad
    /**
     * True from the start of an interstitial request until either of its listener callbacks runs.
     * While it is set, every loadInterstitial call goes to BannerAdManager.
     */
    public boolean interstitialLoading = false;
    /** The taps that "interstitial_click_gap" gates (cards, rows, themes, wallpaper saves). */
    public long interstitialClickCount = 0;
    /** The back presses that "interstitial_backpress_click_gap" gates. */
    public long backPressCount = 0;
    /**
     * Holds the callback of the latest loadInterstitial call. The show callbacks read this field,
     * not their own argument, so a later call replaces it, including the reload with null after a
     * dismissal.
     */
    public AdCallback interstitialCallback;
    public String siteUrl = "http://964.win.qureka.com/";
    /** The wallpaper grid's taps and tab changes, gated by "interstitial_click_gap" too. */
    public long clickCount = 0;

    /**
     * Creates the instance on the first call, without synchronization, and returns that same
     * object afterwards.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * A network that is still connecting counts as available; a null active network gives false.
     */
    public boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Replaces the container's contents with one banner at MATCH_PARENT size. Does nothing when
     * offline or when container is null, and uses an empty unit id when "adm_bannerid" is unset.
     */
    public void loadBanner(Activity activity, final ViewGroup container) {

        if (!isNetworkAvailable(activity) || container == null) {
            return;
        }

        final SharedPreferences sp = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
        final String first_id = sp.getString("adm_bannerid", "");
        j adView = new e.f.b.a.a.h_2(activity);
        adView.setAdSize(e.f.b.a.a.f_2.a_4);
        adView.setAdUnitId(first_id);
        e.f.b.a.a.e_2.a adRequestBuilder = new e.f.b.a.a.e_2.a();
        adView.a(new e.f.b.a.a.e_2(adRequestBuilder));
        adView.setAdListener(new e.f.b.a.a.b_2() {
            @Override
            public void c(l loadAdError) {
                // Fall back to the second banner unit when it is enabled
                BannerAdManager bannerAdManager = BannerAdManager.getInstance();
                SharedPreferences secondPrefs = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
                // container is final and was checked above, so the fallback depends on the network
                // check and the "adm_banner_enable_second" flag, which defaults to false.
                if (bannerAdManager.isNetworkAvailable(activity) && container != null
                        && secondPrefs.getBoolean("adm_banner_enable_second", false)) {
                    String second_id = secondPrefs.getString("adm_banner_id_second", "");
                    j secondAdView = new e.f.b.a.a.h_2(activity);
                    secondAdView.setAdSize(e.f.b.a.a.f_2.a_4);
                    secondAdView.setAdUnitId(second_id);
                    e.f.b.a.a.e_2.a secondRequestBuilder = new e.f.b.a.a.e_2.a();
                    secondAdView.a(new e.f.b.a.a.e_2(secondRequestBuilder));
                    secondAdView.setAdListener(new BannerFallbackListener(bannerAdManager, activity, container));
                    LinearLayout.LayoutParams secondLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    container.removeAllViews();
                    container.addView(secondAdView, secondLayoutParams);
                }

            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clearing the container first means repeated calls replace the old banner instead of
        // stacking views.
        container.removeAllViews();
        container.addView(adView, layoutParams);
    }

    /**
     * Requests one native ad into the nativeAd cache. The call is ignored when activity is null,
     * when offline, or while nativeLoading is set, so repeated calls from showNativeAd start at
     * most one request at a time.
     */
    public void loadNativeAd(Activity activity) {
        if (activity == null || !isNetworkAvailable(activity) || nativeLoading) {
            return;
        }

        // The flag is set and the cache cleared before any request work, so showNativeAd finds no
        // ad here until the new one arrives and does not reuse the one just shown.
        nativeLoading = true;
        nativeAd = null; // Clear previous ad

        // Get ad unit ID from preferences
        final SharedPreferences sp = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
        final String nativeID = sp.getString("adm_native", "");

        p.j(activity, "context cannot be null");
        sp adClient = up.a.c;
        d40 adapterCreator = new d40();
        lq unifiedNativeAd = (lq) new np(adClient, activity, nativeID, adapterCreator).d(activity, false);

        // Cache the ad once it is loaded
        e.f.b.a.a.b0.b_2.c_2 listener = new e.f.b.a.a.b0.b_2.c_2() {
            @Override
            public void a(e.f.b.a.a.b0.b_2 ad) {
                AdManager.this.nativeAd = ad; // Cache the loaded ad
                AdManager.this.nativeLoading = false;
            }
        };

        try {
            unifiedNativeAd.Z3(new h70(listener));
        } catch (RemoteException ex) {
            e.f.b.a.c.j.s3("Failed to add google native ad listener", ex);
        }

        e.f.b.a.a.b_2 adListener = new e.f.b.a.a.b_2() {
            @Override
            public void c(l error) {

                AdManager.this.nativeAd = null; // Ensure cache is cleared on failure
                AdManager.this.nativeLoading = false;
            }
        };

        try {
            unifiedNativeAd.e1(new ko(adListener));
        } catch (RemoteException ex) {
            e.f.b.a.c.j.s3("Failed to set AdListener.", ex);
        }


        e.f.b.a.a.d_2 adLoader;
        // If building the loader throws, a loader around a new qs(rs) pair is used instead, so the
        // load call below still has a loader.
        try {
            adLoader = new e.f.b.a.a.d_2(activity, unifiedNativeAd.b(), to.a);
        } catch (RemoteException ex) {
            e.f.b.a.c.j.h3("Failed to build AdLoader.", ex);
            rs stub = new rs();
            adLoader = new e.f.b.a.a.d_2(activity, new qs(stub), to.a);
        }

        fs builder = new fs();
        builder.d.add("YOUR_TEST_DEVICE_ID"); // Test device ID
        gs adRequest = new gs(builder);
        // If starting the load throws, only the flag is reset, which leaves nativeAd null and lets
        // a later call retry.
        try {
            adLoader.c.c0(adLoader.a.a(adLoader.b, adRequest));
        } catch (RemoteException ex) {
            e.f.b.a.c.j.h3("Failed to load ad.", ex);
            nativeLoading = false;
        }
    }

    /**
     * Shared by loadNativeAd and both of its listeners, and checked first to turn away overlapping
     * requests.
     */
    public boolean nativeLoading = false;

    /**
     * Example: a first call with a callback and no cached ad passes the callback to
     * BannerAdManager and starts a load here. Once the listener's b has cached the ad, a later
     * call shows it and reports the end through onAdDismissed.
     */
    public void loadInterstitial(final Activity activity, final AdCallback callback) {

        this.interstitialCallback = callback;
        if (interstitialLoading || !isNetworkAvailable(activity)) {
            BannerAdManager.getInstance().loadInterstitial(activity, callback);
            return;
        }

        if (interstitialAd == null) {

            // A null callback, as in the reload after a dismissal, starts a silent load without
            // involving BannerAdManager.
            if (callback != null) {
                BannerAdManager.getInstance().loadInterstitial(activity,callback);
            }
            interstitialLoading = true;
            final SharedPreferences sp = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
            final String ad_unitID = sp.getString("adm_interstitial", "");
            e.f.b.a.a.e_2.a adRequest = new e.f.b.a.a.e_2.a();
            e.f.b.a.a.z.a.a(activity, ad_unitID, new e.f.b.a.a.e_2(adRequest), new e.f.b.a.a.z.b_2() {
                @Override
                public void a(l error) {
                    interstitialLoading = false;
                    interstitialAd = null;
                }
                @Override
                public void b(Object ad) {
                    interstitialLoading = false;
                    interstitialAd = (e.f.b.a.a.z.a) ad;
                }
            });
        } else {
            // For a finishing activity the method returns without calling onAdDismissed, so the
            // caller gets no callback.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            interstitialAd.b(new k() {
                @Override
                public void a() {
                    // The cache must be cleared before the reload below; otherwise
                    // loadInterstitial would find this ad and try to show it again.
                    AppOpenManager.isShowingAd = false;
                    AdManager.this.interstitialAd = null;
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdDismissed();
                    }
                    // Passing null also clears interstitialCallback, so the old caller is not
                    // notified by later shows.
                    loadInterstitial(activity,null);
                }
                @Override
                public void b(e.f.b.a.a.a adError) {
                    // On a show failure the flag is reset and the cached ad is kept; the caller
                    // goes on as after a dismissal.
                    AppOpenManager.isShowingAd = false;
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdDismissed();
                    }
                }
            });
            // Only show while the app process is at least started
            boolean isAppStarted = ProcessLifecycleOwner.get().getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0;
            // STARTED or RESUMED counts as started. In the background the ad is not shown and
            // stays cached, but onAdDismissed still runs so the caller's flow continues.
            if (isAppStarted) {
                AppOpenManager.isShowingAd = true;
                interstitialAd.d(activity);
            } else {
                if (interstitialCallback != null) {
                    interstitialCallback.onAdDismissed();
                }
            }
        }
    }

    /**
     * Fills templateView from the first cache that holds an ad, and otherwise shows ad_frame. Each
     * empty cache is asked to load, and each cache that was used is asked to load again at once.
     */
    public void showNativeAd(final Activity activity, TemplateView templateView, RelativeLayout adLayout, FrameLayout ad_frame) {

        if (nativeAd == null) {
            // nativeAd is set only by the load listener, so the check below finds an ad just
            // requested only if that listener has already run.
            loadNativeAd(activity);
        }
        if (nativeAd != null) {
            adLayout.setVisibility(View.VISIBLE);
            templateView.setVisibility(View.VISIBLE);
            templateView.setNativeAd(nativeAd); // Display the cached ad
            // The reload below clears nativeAd, so an immediate second call finds nothing here and
            // moves on to the other sources until the new ad arrives.
            ad_frame.setVisibility(View.GONE);

            // IMPORTANT: Start loading the next ad immediately after showing the current one
            loadNativeAd(activity);
        } else {
            // If there's no cached ad, DON'T show a blank space.
            // Use the next priority and try to load an ad for next time.

            BannerAdManager bannerAdManager=BannerAdManager.getInstance();
            if (bannerAdManager.nativeAd==null) {
                bannerAdManager.loadNativeAd(activity);
            }
            if (bannerAdManager.nativeAd!=null) {
                adLayout.setVisibility(View.VISIBLE);
                templateView.setVisibility(View.VISIBLE);
                templateView.setNativeAd(bannerAdManager.nativeAd); // Display the cached ad
                ad_frame.setVisibility(View.GONE);

                // IMPORTANT: Start loading the next ad immediately after showing the current one
                bannerAdManager.loadNativeAd(activity);
            }
            else {

                NativeAdManager nativeAdManager = NativeAdManager.getInstance();
                if (nativeAdManager.nativeAd==null) {
                    // adLayout stays hidden while this last cache is empty and is shown again
                    // below only if an ad is present.
                    adLayout.setVisibility(View.GONE);
                    nativeAdManager.loadNativeAd(activity);
                }
                if (nativeAdManager.nativeAd!=null) {

                    adLayout.setVisibility(View.VISIBLE);
                    templateView.setVisibility(View.VISIBLE);
                    templateView.setNativeAd(nativeAdManager.nativeAd); // Display the cached ad
                    ad_frame.setVisibility(View.GONE);

                    // IMPORTANT: Start loading the next ad immediately after showing the current one
                    nativeAdManager.loadNativeAd(activity);
                } else {
                    // Final fallback: show the Qureka ad when it is enabled
                    adLayout.setVisibility(View.GONE);
                    ad_frame.setVisibility(View.VISIBLE);
                    templateView.setVisibility(View.GONE);

                    final SharedPreferences sp = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
                    final boolean qureka = sp.getBoolean("qureka_enable", false);
                    // The flag defaults to false. When it is off, ad_frame is still made visible
                    // and keeps whatever views it already holds.
                    if (qureka) {
                        View adView = LayoutInflater.from(activity).inflate(R.layout.ad_qureka_native, null);
                        // Replaces the banner of an earlier call rather than stacking another.
                        ad_frame.removeAllViews();
                        ad_frame.addView(adView);
                        ImageView imageView = adView.findViewById(R.id.gamebanner);
                        Random random = new Random();
                        // bannerImages must not be empty, since Random.nextInt(0) throws; each
                        // call picks an index uniformly from 0 to length minus one.
                        Integer bannerImage = nativeAdManager.bannerImages[random.nextInt(nativeAdManager.bannerImages.length)];
                        Glide.with(activity).as(Drawable.class).load(bannerImage).into(imageView);
                        imageView.setOnClickListener(new QurekaClickListener(nativeAdManager,activity));

                    }

                }
            }}
    }
}
