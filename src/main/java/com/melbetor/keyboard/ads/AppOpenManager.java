/*
 * Registers itself both for per-activity lifecycle callbacks, which keep currentActivity up to
 * date, and with the process lifecycle, whose ON_START triggers showAdIfAvailable. When no ad is
 * loaded, that call only starts fetchAd, so the ad is shown at a later ON_START. A loaded ad is
 * shown on currentActivity, and the callback passed to it drops the used ad and loads the next
 * one. isLoadingAd and appOpenAd together make sure at most one ad is held and at most one load is
 * running.
 */
package com.melbetor.keyboard.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.melbetor.keyboard.activities.SplashActivity;

import e.f.b.a.a.l;

/**
 * Shows an app-open ad (unit "adm_app_open" of ADS_PREFS) each time the app comes to the
 * foreground, and loads the next one. The splash shows its own, and no two full-screen ads show
 * at once: isShowingAd is shared with AdManager's interstitials.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleEventObserver {
    /**
     * Static, so one flag covers the whole process; it is set just before the ad is shown and
     * cleared in either callback.
     */
    public static boolean isShowingAd = false;
    public final Application application;
    public e.f.b.a.a.t.a appOpenAd;
    /**
     * True from the start of a load until either load callback runs; it blocks a second load
     * meanwhile.
     */
    public boolean isLoadingAd = false;
    /**
     * The activity last started or resumed; it is cleared only when that same activity is
     * destroyed.
     */
    public Activity currentActivity;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        // The process lifecycle sends ON_START when the app as a whole comes to the foreground,
        // not for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            showAdIfAvailable();
        }
    }

    public void showAdIfAvailable() {
        // Nothing shows over the splash, with no activity to show on, or while another full-screen
        // ad is up.
        if (isShowingAd || currentActivity == null || currentActivity instanceof SplashActivity) {
            return;
        }
        // On the first foreground no ad is held yet, so this only starts a load and returns.
        if (appOpenAd == null) {
            fetchAd();
            return;
        }
        // In this callback a() discards the shown ad, clears the flag and loads the next one,
        // while b(...) only clears the flag and keeps appOpenAd.
        appOpenAd.b(new e.f.b.a.a.k() {
            @Override
            public void a() {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void b(e.f.b.a.a.a adError) {
                isShowingAd = false;
            }
        });
        // Set before the ad is handed to the activity, so an ON_START or an interstitial arriving
        // meanwhile sees it.
        isShowingAd = true;
        appOpenAd.c(currentActivity);
    }

    public void fetchAd() {
        // A load in progress or an ad already held makes this a no-op.
        if (isLoadingAd || appOpenAd != null) {
            return;
        }
        isLoadingAd = true;
        // Read at every fetch, so a unit id that the splash stores later is used by the next load.
        String adUnitId = application.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE).getString("adm_app_open", "");
        e.f.b.a.a.t.a.a(application, adUnitId, new e.f.b.a.a.e_2(new e.f.b.a.a.e_2.a()), 1, new e.f.b.a.a.t.a.a_2() {
            @Override
            public void a(l error) {
                isLoadingAd = false;
            }

            @Override
            public void b(Object ad) {
                isLoadingAd = false;
                // The load callback delivers Object, so the result is cast back to the ad type
                // held in appOpenAd.
                appOpenAd = (e.f.b.a.a.t.a) ad;
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Set on start as well as on resume, so it names the activity coming to the front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the current activity clears the field, so destroying an older activity in the
        // background does not clear the newer one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
