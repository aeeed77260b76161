/*
 * a() logs the error field and then moves on through SplashActivity.navigateNext. b() casts the
 * object it receives, registers an InterstitialLoadCallback that points back here, and then calls
 * d with the splash activity.
 */
package app.keyboard.startup;

import android.util.Log;

import com.melbetor.keyboard.activities.SplashActivity;

import e.f.b.a.a.l;

public class InterstitialAdListener extends e.f.b.a.a.z.b_2 {
    public final SplashActivity.ConfigFetchTask owner;

    public InterstitialAdListener(SplashActivity.ConfigFetchTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void a(l error) {
        Log.d(SplashActivity.TAG, "onAdFailedToLoad: " + error.b);
        SplashActivity.navigateNext(owner.splashActivity);
    }

    @Override
    public void b(Object loadedAd) {
        // The cast expects b() to receive exactly this type; any other object throws
        // ClassCastException.
        final e.f.b.a.a.z.a interstitialAd = (e.f.b.a.a.z.a) loadedAd;
        Log.d(SplashActivity.TAG, "onAdLoaded: ");
        interstitialAd.b(new InterstitialLoadCallback(this));
        interstitialAd.d(owner.splashActivity);
    }
}
