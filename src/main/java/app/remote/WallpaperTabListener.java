package app.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.material.tabs.TabLayout;
import com.melbetor.keyboard.wallpaper.WallpaperActivity;

import app.ads.AdCallback;
import app.ads.AdManager;

/**
 * Only c, which runs on a tab change, does any work; a and b are empty.
 */
public class WallpaperTabListener implements TabLayout.d_2 {

    public final WallpaperActivity activity;

    @Override
    public void a(TabLayout.g_2 tab) {

    }

    public WallpaperTabListener(final WallpaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(TabLayout.g_2 tab) {

    }

    @Override
    public void c(TabLayout.g_2 tab) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        // This uses the same preference key, the same positive-gap rule and the shared AdManager
        // count as grid clicks. Tab changes and grid taps therefore advance one common count.
        long clickGap = sharedPreferences.getLong("interstitial_click_gap", 1);
        // Show an interstitial once every clickGap tab changes
        if (AdManager.getInstance().clickCount % clickGap == 0) {
            // There is nothing to open after the ad, so the completion callback is empty.
            AdManager.getInstance().loadInterstitial(activity, new AdCallback() {
                @Override
                public void onComplete() {

                }
            });
        }
        AdManager.getInstance().clickCount += 1;
    }
}
