/*
 * Reaches the splash activity through two owner links, RewardedAdListener and then its
 * ConfigFetchTask. Both overrides therefore call SplashActivity.navigateNext on that same
 * activity.
 */
package app.keyboard.startup;

import com.melbetor.keyboard.activities.SplashActivity;

import e.f.b.a.a.k;

// Both callbacks continue to the next screen.
public class FullScreenAdCallback extends k {
    public final RewardedAdListener owner;

    public FullScreenAdCallback(RewardedAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        SplashActivity.navigateNext(owner.owner.splashActivity);
    }

    @Override
    public void b(e.f.b.a.a.a adError) {
        SplashActivity.navigateNext(owner.owner.splashActivity);
    }
}
