/*
 * Runs a four-page swipeable introduction and then hands off to the keyboard activation screen.
 * The pager adapter inflates one layout per page and, on the last page, turns marked text into a
 * privacy-policy link. A page-change listener stores the visible page in currentPage and updates
 * the four indicator views, the status-bar font colour and the button label to match. The continue
 * button reads currentPage: before the last page it advances the pager, and on the last page it
 * saves a flag in ADS_PREFS, opens KeyboardActivationActivity and finishes.
 */
package com.melbetor.keyboard.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.ioskeyboard.iphonekeyboardi.R;

public class GuideActivity extends AppCompatActivity {
    public ConstraintLayout continueLayout;
    public TextView continueTextView, indicateTv1, indicateTv2, indicateTv3, indicateTv4;
    public GuideActivity.GuidePagerAdapter pagerAdapter;
    public ViewPager viewPager;

    /**
     * Index of the page the scroll listener last reported, from 0 to 3. The continue button uses
     * it both to pick the next page and to detect the final page.
     */
    public int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        ImmersionBar.with(GuideActivity.this).init();
        // The first call applies the library's default bar setup. The second sets the dark
        // status-bar font used on page 0, so the first page matches before any scroll callback
        // arrives.
        ImmersionBar.with(GuideActivity.this).statusBarDarkFont(true, 0.2f).init();

        indicateTv1 = findViewById(R.id.indicate_tv1);
        indicateTv2 = findViewById(R.id.indicate_tv2);
        indicateTv3 = findViewById(R.id.indicate_tv3);
        indicateTv4 = findViewById(R.id.indicate_tv4);
        // The first indicator is marked by hand because no scroll callback has reported page 0
        // yet.
        indicateTv1.setSelected(true);

        continueLayout = findViewById(R.id.continue_cs);
        continueTextView = findViewById(R.id.continue_tv);
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new GuideActivity.GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Indicators, status bar font and button text follow the page being shown
                currentPage = position;

                // All four are cleared first so that exactly one ends selected. The position is
                // the leftmost visible page, so during a swipe from page 1 to page 2 it stays 1
                // until the swipe completes.
                indicateTv1.setSelected(false);
                indicateTv2.setSelected(false);
                indicateTv3.setSelected(false);
                indicateTv4.setSelected(false);

                if (position == 0) {
                    ImmersionBar.with(GuideActivity.this).statusBarDarkFont(true, 0.2f).init();
                    continueTextView.setText(R.string.rp_next);

                    indicateTv1.setSelected(true);
                } else if (position == 1) {
                    ImmersionBar.with(GuideActivity.this).statusBarDarkFont(false, 0.2f).init();
                    continueTextView.setText(R.string.rp_next);

                    indicateTv2.setSelected(true);
                } else if (position == 2) {
                    ImmersionBar.with(GuideActivity.this).statusBarDarkFont(false, 0.2f).init();
                    continueTextView.setText(R.string.rp_next);

                    indicateTv3.setSelected(true);
                } else if (position == 3) {
                    ImmersionBar.with(GuideActivity.this).statusBarDarkFont(true, 0.2f).init();
                    // Only the last page relabels the button, which matches the click handler that
                    // finishes the guide when currentPage is 3.
                    continueTextView.setText(R.string.let_us_start);

                    indicateTv4.setSelected(true);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage == 3) {
                    // commit() writes guide_displayed synchronously, so the flag is stored before
                    // this activity finishes.
                    getSharedPreferences("ADS_PREFS", MODE_PRIVATE).edit().putBoolean("guide_displayed", true).commit();

                    Intent intent = new Intent(GuideActivity.this, KeyboardActivationActivity.class);
                    // When this extra is true, the activation screen's onBackPressed finishes at
                    // once and skips its interstitial logic.
                    intent.putExtra("isFromSplash", true);
                    startActivity(intent);
                    finish();
                } else {
                    // This only moves the pager. The scroll listener then updates currentPage, the
                    // indicators and the label.
                    viewPager.setCurrentItem(currentPage + 1);
                }
            }
        });
    }

    /**
     * Supplies the four guide pages. Each page is inflated when the pager asks for it and removed
     * when the pager destroys it, and the object returned for a page is the view itself.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        public LayoutInflater inflater;

        public GuidePagerAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Must match the positions handled in instantiateItem (0 to 3) and the four indicator
            // views.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, @NonNull Object object) {
            // instantiateItem returns the page view as its key, so an identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;

            if (position == 0) {
                view = inflater.inflate(R.layout.item_guide_one_layout, container, false);
            } else if (position == 1) {
                view = inflater.inflate(R.layout.item_guide_two_layout, container, false);
            } else if (position == 2) {
                view = inflater.inflate(R.layout.item_guide_three_layout, container, false);
            } else if (position == 3) {
                view = inflater.inflate(R.layout.item_guide_four_layout, container, false);

                TextView contentTv = view.findViewById(R.id.content_tv);
                String part1 = getString(R.string.let_us_start);
                String part2 = getString(R.string.privacy_policy);
                int bIndex;
                int eIndex;
                // The <b> and </b> markers are replaced by spaces; the text between them becomes the link
                SpannableString spannableString = new SpannableString(getString(R.string.guide_privacy_content, part1, part2));
                // With a single <b> at index i, replacing it with one space leaves that space at
                // i, so the link text starts at i + 1. For example, a marker at 10 gives bIndex
                // 11.
                bIndex = spannableString.toString().lastIndexOf("<b>") + 1;
                spannableString = new SpannableString(spannableString.toString().replace("<b>", " "));
                // eIndex is searched after the first replacement, so it already reflects the two
                // characters removed from <b>. The span [bIndex, eIndex) then covers exactly the
                // text between the markers.
                eIndex = spannableString.toString().lastIndexOf("</b>");
                spannableString = new SpannableString(spannableString.toString().replace("</b>", " "));
                // Tapping the span opens the privacy_policy_url string in whichever app handles
                // ACTION_VIEW.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url)));
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Keeps ClickableSpan's default drawing, which underlines the text and
                        // applies the paint's link colour.
                        super.updateDrawState(ds);
                    }
                }, bIndex, eIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Colours the same range with gnt_blue.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gnt_blue)), bIndex, eIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                contentTv.setText(spannableString);
                // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
                contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // The page is added here and later removed by destroyItem using the same view
            // reference.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
