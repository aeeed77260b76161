/*
 * Keeps the InterstitialAdListener that created it and follows owner.owner to the
 * ConfigFetchTask's splashActivity. Both overrides navigate from the same activity that listener
 * used.
 */
package app.keyboard.startup;

import com.melbetor.keyboard.activities.SplashActivity;

import e.f.b.a.a.k;

// Both callbacks continue to the next screen.
public class InterstitialLoadCallback extends k {
    public final InterstitialAdListener owner;

    public InterstitialLoadCallback(InterstitialAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        SplashActivity.navigateNext(this.owner.owner.splashActivity);
    }

    @Override
    public void b(e.f.b.a.a.a adError) {
        SplashActivity.navigateNext(this.owner.owner.splashActivity);
    }
}
