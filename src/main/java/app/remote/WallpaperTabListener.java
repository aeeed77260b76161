package app.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.material.tabs.TabLayout;
import com.melbetor.keyboard.wallpaper.WallpaperActivity;

import app.ads.AdCallback;
import app.ads.AdManager;

/**
 * Only onTabSelected, which runs on a tab change, does any work; the other two are empty.
 */
public class WallpaperTabListener implements TabLayout.OnTabSelectedListener {

    public final WallpaperActivity activity;

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    public WallpaperTabListener(final WallpaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
        // This uses the same preference key and the shared AdManager count as grid clicks. Tab
        // changes and grid taps therefore advance one common count. The gap is never 0:
        // SplashActivity, which stores it, stores 1 in place of a 0.
        long clickGap = sharedPreferences.getLong("interstitial_click_gap", 1);
        // Show an interstitial once every clickGap tab changes
        if (AdManager.getInstance().clickCount % clickGap == 0) {
            // There is nothing to open after the ad, so the completion callback is empty.
            AdManager.getInstance().loadInterstitial(activity, new AdCallback() {
                @Override
                public void onAdDismissed() {

                }
            });
        }
        AdManager.getInstance().clickCount += 1;
    }
}
