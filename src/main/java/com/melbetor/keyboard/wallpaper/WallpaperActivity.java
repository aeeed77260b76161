/*
 * Shows wallpaper categories as tabs over a ViewPager, with a banner ad. If the network is up,
 * onCreate shows the spinner and sends a "get_category" request, whose response goes to a
 * WallpaperListCallback built on this activity; with no network it only shows a toast. onCreate
 * never sets an adapter itself. The public fields let whoever holds the activity reach the tabs,
 * pager, spinner and adapter. The back arrow and the system back key share one path, which may
 * show an interstitial before finishing.
 */
package com.melbetor.keyboard.wallpaper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.ioskeyboard.iphonekeyboardi.R;

import app.ads.AdCallback;
import app.ads.AdManager;
import app.remote.ApiClient;
import app.remote.RequestBuilder;
import app.remote.WallpaperFragment;
import app.remote.WallpaperListCallback;
import app.remote.model.CategoryItem;

import java.util.ArrayList;

public class WallpaperActivity extends AppCompatActivity {

    public static final String TAG = WallpaperActivity.class.getSimpleName();
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public RequestBuilder requestHelper;
    public ProgressBar progressBar;
    public CategoryPagerAdapter pagerAdapter;

    /**
     * When "interstitial_enable_back_press" is on, an interstitial is requested on every Nth back
     * press, where N is "interstitial_backpress_click_gap" (default 1, so every press). With N = 3
     * and the counter at 0, 1, 2, 3, presses 0 and 3 get an ad. With an ad the screen finishes
     * from onAdDismissed; otherwise it finishes at once.
     */
    @Override
    public void onBackPressed() {


        SharedPreferences shared = getSharedPreferences("ADS_PREFS", MODE_PRIVATE);


        boolean isbackpressadsshow = shared.getBoolean("interstitial_enable_back_press", false);

        if (isbackpressadsshow) {

            long clickGap = shared.getLong("interstitial_backpress_click_gap", 1);
            // The stored gap must be 1 or more because it is the divisor. The count lives in the
            // AdManager singleton, so it keeps running across every screen that uses it.
            long remainder = AdManager.getInstance().backPressCount % clickGap;

            if (remainder == 0) {
                // On this branch finish runs only from onAdDismissed, so the screen stays open
                // while the ad is up.
                AdManager.getInstance().loadInterstitial(this, new AdCallback() {
                    @Override
                    public void onAdDismissed() {
                        finish();
                    }
                });
            } else {
                finish();
            }
            // The count rises after the choice, whether or not an ad was asked for, so each press
            // is judged on the count before it.
            AdManager.getInstance().backPressCount = AdManager.getInstance().backPressCount + 1;
        } else {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        //for wallpaper screen
        ViewGroup bannerContainer = findViewById(R.id.bannerContainer);
        AdManager.getInstance().loadBanner(this, bannerContainer);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        progressBar = findViewById(R.id.progress);

        requestHelper = new RequestBuilder(this);

        if (requestHelper.isNetworkAvailable()) {
            progressBar.setVisibility(View.VISIBLE);
            Log.d(TAG, "loadCat: ");

            ApiClient apiClient = ApiClient.getInstance();
            // enqueue returns at once and the callback is told later, so onCreate ends before any
            // category arrives.
            apiClient.apiService.postCategories(requestHelper.buildRequest("get_category", 0, "", "Portrait", "", "", "", "", "", "", "", "", "", ""))
                    .enqueue(new WallpaperListCallback(WallpaperActivity.this));

        } else {
            Toast.makeText(this, getString(R.string.error_connect_net_tryagain), Toast.LENGTH_SHORT).show();
        }

        // The on-screen arrow goes through onBackPressed, so it gets the same ad gating as the
        // system back key.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Makes one page per category, titled by its name. The list is held by reference, so changes
     * to it need notifyDataSetChanged.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        public ArrayList<CategoryItem> categories = new ArrayList<>();

        public CategoryPagerAdapter(FragmentManager fragmentManager, ArrayList<CategoryItem> categories) {
            super(fragmentManager);
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment for that position
            // yet, so each page's fragment is built once and then reused.
            WallpaperFragment fragment = new WallpaperFragment();
            Bundle args = new Bundle();
            // The page learns its category only through this "catID" argument. For example,
            // position 2 gets the id of categories.get(2).
            args.putString("catID", categories.get(position).getId());
            fragment.setArguments(args);
            return fragment;
        }
    }
}
