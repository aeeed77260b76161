package app.keyboard.startup;

import com.melbetor.keyboard.activities.SplashActivity;

import app.ads.AdCallback;

/**
 * Callback that does nothing.
 */
public class SplashAdNoOpListener implements AdCallback {
    /**
     * The owner is not stored, and onAdDismissed has no effect.
     */
    public SplashAdNoOpListener(SplashActivity.ConfigFetchTask owner) {
    }

    @Override
    public void onAdDismissed() {
    }
}
