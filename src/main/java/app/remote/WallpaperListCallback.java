/*
 * Handles WallpaperActivity's Retrofit request for categories and writes the result straight into
 * the activity's public fields. A successful, non-empty category list becomes a
 * CategoryPagerAdapter on viewPager, with tabLayout bound to it and a WallpaperTabListener added.
 * A failed call, a non-successful response or a null body ends in a retry toast and closes the
 * activity. The activity's progressBar, viewPager and tabLayout must be set before the call
 * completes.
 */
package app.remote;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;
import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.wallpaper.WallpaperActivity;

import app.remote.model.CategoryItem;
import app.remote.model.WallpaperResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds the category tabs of WallpaperActivity. onResponse receives a response, and onFailure
 * receives a failure.
 */
public class WallpaperListCallback implements Callback<WallpaperResponse> {
    public final WallpaperActivity activity;

    @Override
    public void onResponse(Call<WallpaperResponse> call, Response<WallpaperResponse> response) {
        activity.progressBar.setVisibility(View.GONE);
        Log.d(WallpaperActivity.TAG, "onResponse: " + response.isSuccessful());
        // A non-successful status or a missing body is handled the same way as a network failure.
        if (!response.isSuccessful() || response.body() == null) {
            Toast.makeText(activity, activity.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        ArrayList<CategoryItem> categoryItems = response.body().getCategories();
        // With no categories the progress bar is already hidden, but no tabs are built and the
        // activity stays open.
        if (categoryItems == null || categoryItems.size() <= 0){
            return;
        }

        // CategoryPagerAdapter is an inner class of WallpaperActivity, which is why it needs
        // activity.new. setupWithViewPager then builds the tabs from this adapter's page titles.
        activity.pagerAdapter = activity.new CategoryPagerAdapter(activity.getSupportFragmentManager(), categoryItems);
        activity.viewPager.setAdapter(activity.pagerAdapter);
        activity.tabLayout.setupWithViewPager(activity.viewPager);
        TabLayout tabLayout = activity.tabLayout;
        WallpaperTabListener listener = new WallpaperTabListener(activity);
        tabLayout.addOnTabSelectedListener(listener);

    }

    @Override
    public void onFailure(Call<WallpaperResponse> call, Throwable throwable) {
        Log.d(WallpaperActivity.TAG, "onFailure: " + throwable.getMessage());
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, activity.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    public WallpaperListCallback(final WallpaperActivity activity) {
        this.activity = activity;
    }
}
