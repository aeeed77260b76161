package app.remote;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;
import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.wallpaper.WallpaperActivity;

import app.remote.model.CategoryItem;
import app.remote.model.WallpaperResponse;

import i.u;

import java.util.ArrayList;

/**
 * Builds the category tabs of WallpaperActivity. a receives a response, and b receives a failure.
 */
public class WallpaperListCallback implements i.f_2<WallpaperResponse> {
    public final WallpaperActivity activity;

    @Override
    public void a(i.d_2<WallpaperResponse> call, u<WallpaperResponse> response) {
        activity.progressBar.setVisibility(View.GONE);
        Log.d(WallpaperActivity.TAG, "onResponse: " + response.a());
        // An unsuccessful response or a missing body is handled like a failure: a retry toast is
        // shown and the activity finishes.
        if (!response.a() || response.b == null) {
            Toast.makeText(activity, activity.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        ArrayList<CategoryItem> categoryItems = response.b.getCategories();
        // An empty category list leaves the screen open with the progress bar hidden and no tabs.
        if (categoryItems == null || categoryItems.size() <= 0){
            return;
        }
        final WallpaperActivity wallpaperActivity = activity;

        // The pager adapter must be set before setupWithViewPager, which creates the tabs from the
        // adapter's pages.
        wallpaperActivity.pagerAdapter = wallpaperActivity.new CategoryPagerAdapter(wallpaperActivity.w(), categoryItems);
        wallpaperActivity.viewPager.setAdapter(wallpaperActivity.pagerAdapter);
        wallpaperActivity.tabLayout.setupWithViewPager(wallpaperActivity.viewPager);
        TabLayout tabLayout = wallpaperActivity.tabLayout;
        WallpaperTabListener listener = new WallpaperTabListener(activity);
        if (!tabLayout.J.contains(listener)) {
            tabLayout.J.add(listener);
        }

    }

    @Override
    public void b(i.d_2<WallpaperResponse> call, Throwable throwable) {
        Log.d(WallpaperActivity.TAG, "onFailure: " + throwable.getMessage());
        activity.progressBar.setVisibility(View.GONE);
        Activity target = activity;
        Toast.makeText(target, target.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    public WallpaperListCallback(final WallpaperActivity activity) {
        this.activity = activity;
    }
}
