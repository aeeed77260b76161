/*
 * Replaces a failed banner with the third banner unit in the same container. The unit id and
 * enable flag are read from ADS_PREFS at the moment it runs.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import e.f.b.a.a.l;

/**
 * Listens to the second banner unit. When it fails, the third unit takes its place in the same
 * container if it is enabled in ADS_PREFS.
 */
public class BannerFallbackListener extends e.f.b.a.a.b_2 {
    /**
     * Only its network check is used.
     */
    public final BannerAdManager bannerAdManager;
    public final Activity activity;
    public final ViewGroup container;

    public BannerFallbackListener(BannerAdManager bannerAdManager, Activity activity, ViewGroup container) {
        this.bannerAdManager = bannerAdManager;
        this.activity = activity;
        this.container = container;
    }

    /**
     * Builds a new view each time it runs. The container is emptied before the new view is added,
     * so the old banner is replaced rather than stacked. When offline or with the flag off,
     * nothing changes.
     */
    @Override
    public void c(l loadAdError) {
        SharedPreferences prefs = activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
        if (bannerAdManager.isNetworkAvailable(activity) && prefs.getBoolean("adm_banner_enable_third", false)) {
            e.f.b.a.a.j thirdAdView = new e.f.b.a.a.h_2(activity);
            thirdAdView.setAdSize(e.f.b.a.a.f_2.a_4);
            thirdAdView.setAdUnitId(prefs.getString("adm_banner_id_third", ""));
            thirdAdView.a(new e.f.b.a.a.e_2(new e.f.b.a.a.e_2.a()));
            container.removeAllViews();
            container.addView(thirdAdView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
