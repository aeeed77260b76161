/*
 * Works like InterstitialAdListener but logs nothing. a() navigates on at once. b() casts the
 * object, registers a FullScreenAdCallback pointing back here, and then calls c with the splash
 * activity.
 */
package app.keyboard.startup;

import com.melbetor.keyboard.activities.SplashActivity;

import e.f.b.a.a.l;

public class RewardedAdListener extends e.f.b.a.a.t.a.a_2 {
    public final SplashActivity.ConfigFetchTask owner;

    public RewardedAdListener(SplashActivity.ConfigFetchTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void a(l error) {
        SplashActivity.navigateNext(owner.splashActivity);
    }

    @Override
    public void b(Object loadedAd) {
        final e.f.b.a.a.t.a appOpenAd = (e.f.b.a.a.t.a) loadedAd;
        appOpenAd.b(new FullScreenAdCallback(this));
        appOpenAd.c(owner.splashActivity);
    }
}
