/*
 * Hosts one text tool screen: the "type" extra picks one of four fragments and a toolbar title,
 * and the chosen fragment goes into the container. The activity also owns a persistent bottom
 * sheet and a lazily built sheet dialog, starts an asynchronous symbols request and loads a banner
 * ad. It stores itself in the static instance field, which SymbolsPagerAdapter passes to each
 * SymbolsFragment it creates. Back presses can pass through an interstitial ad, paced by ADS_PREFS
 * values, before the activity finishes.
 */
package com.melbetor.keyboard.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.models.SymbolsModel;
import app.ads.AdCallback;
import app.ads.AdManager;
import app.api.SymbolsApi;
import app.keyboard.startup.SymbolsCallback;
import app.galratix.GalraTixFragment;
import app.galratix.FontFragment;
import app.galratix.RepeaterFragment;
import app.galratix.SymbolsFragment;
import app.galratix.TextStyleFragment;
import app.keyboard.resources.listener.ActivityAdHost;
import app.remote.ApiClient;

public class BaseActivity extends AppCompatActivity implements ActivityAdHost {

    public TextView toolbarTitle;
    public static SymbolsModel symbolsModel;
    /**
     * Holds the most recently created BaseActivity; each onCreate overwrites it, and nothing here
     * clears it.
     */
    public static ActivityAdHost instance;

    public BottomSheetDialog bottomSheetDialog;

    public BottomSheetBehavior bottomSheetBehavior;
    public Fragment currentFragment;

    /**
     * Builds the sheet dialog from sheet_list on the first call only and reuses it afterwards. The
     * inline bottom sheet is collapsed only on that first call, and only if it is expanded. This
     * reads bottomSheetBehavior, which onCreate assigns, so it must not run before onCreate. After
     * the dialog is shown the soft keyboard is hidden, and a new unattached View is used when
     * nothing has focus.
     */
    public void showBottomSheet() {
        if (bottomSheetDialog == null) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            View sheetView = getLayoutInflater().inflate(R.layout.sheet_list, null);
            bottomSheetDialog = new BottomSheetDialog(BaseActivity.this);
            bottomSheetDialog.setContentView(sheetView);
            Window window = bottomSheetDialog.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        bottomSheetDialog.show();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * With back-press ads off, which is the default, a press simply finishes. Otherwise the shared
     * backPressCount decides: with a gap of 3, presses at counts 0, 3 and 6 request an
     * interstitial and finish only once it is dismissed, and the rest finish at once. A stored gap
     * of 0 makes the modulo throw ArithmeticException.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences manager = getSharedPreferences("ADS_PREFS", MODE_PRIVATE);
        boolean canShowBackAds = manager.getBoolean("interstitial_enable_back_press", false);

        if (canShowBackAds) {

            long clickAdsGap = manager.getLong("interstitial_backpress_click_gap", 1);
            if (AdManager.getInstance().backPressCount % clickAdsGap == 0) {
                AdManager.getInstance().loadInterstitial(BaseActivity.this, new AdCallback() {
                    @Override
                    public void onAdDismissed() {
                        finish();
                    }
                });
            } else {
                finish();
            }
            // The count advances as soon as the ad is requested, not when it is dismissed.
            AdManager.getInstance().backPressCount = AdManager.getInstance().backPressCount + 1;
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        instance = this;
        View imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle = findViewById(R.id.toolBarTitle);
        // A missing extra counts as 1, Text Style. The first three tools receive this activity,
        // and GalraTixFragment receives no argument.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            toolbarTitle.setText("Text Style");
            currentFragment = new TextStyleFragment(BaseActivity.this);
        } else if (type == 2) {
            toolbarTitle.setText("Text Decoration");
            currentFragment = new FontFragment(BaseActivity.this);
        } else if (type == 3) {
            toolbarTitle.setText("Text Repeater");
            currentFragment = new RepeaterFragment(BaseActivity.this);
        } else if (type == 4) {
            toolbarTitle.setText("Big Text");
            currentFragment = new GalraTixFragment();
        }


        FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction trans = mgr.beginTransaction();

        trans.replace(R.id.container, currentFragment);

        trans.commit();

        // Bottom Sheet
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));

        BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
            }
        };
        bottomSheetBehavior.setBottomSheetCallback(sheetCallback);
        // The request runs asynchronously, and its response goes to a SymbolsCallback built with
        // this activity, so it can arrive after the fragment is already on screen.
        ApiClient.getInstance().retrofit.create(SymbolsApi.class).getSymbols().enqueue(new SymbolsCallback(this));
        AdManager.getInstance().loadBanner(this, findViewById(R.id.banner_container));
    }

    /**
     * Shows one page per symbols category. All three methods read the same categories list, so
     * position i gives the title and the grid of the same category. The model must already hold
     * data when the pager asks for its count.
     */
    public static class SymbolsPagerAdapter extends FragmentStatePagerAdapter {
        public SymbolsModel symbols;

        public SymbolsPagerAdapter(FragmentManager fm, SymbolsModel symbolsModel) {
            super(fm);
            this.symbols = symbolsModel;
        }

        @Override
        public int getCount() {
            return symbols.data.categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return symbols.data.categories.get(position).categoryName;
        }

        // One symbols grid per category; taps go to the newest BaseActivity's current tool.
        @Override
        public Fragment getItem(int position) {
            return new SymbolsFragment(symbols.data.categories.get(position).symboll, instance);
        }
    }
}
