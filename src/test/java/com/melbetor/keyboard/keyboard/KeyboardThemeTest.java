/*
 * Checks that the theme screen stores the chosen theme and that the keyboard applies it, with both
 * sides using the SharedPreferences file "fk_preference". The first test taps a row of
 * KeyboardMainActivity's theme list and only then starts the keyboard. The other tests write the
 * preference keys directly and call restartInputView so the input view reads them again. fontCard
 * and cardBackground look inside the input view, so they need startKeyboard first.
 */
package com.melbetor.keyboard.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.keyboard.ui.ThemeAlertDialog;
import app.keyboard.ui.ThemeImageAdapter;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.activities.KeyboardMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 5: the theme screen stores the chosen theme, which the keyboard applies when input starts,
 * and the unlock banner that asks for a theme change every day.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardThemeTest extends KeyboardServiceTestBase {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("fk_preference", Context.MODE_PRIVATE);
    }

    private int color(int resId) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), resId);
    }

    private TextView fontCard(int index) {
        LinearLayout bar = find(R.id.fontsContainer);
        return (TextView) ((CardView) bar.getChildAt(index)).getChildAt(0);
    }

    private int cardBackground(int index) {
        // Only holds while the card's background is a plain colour drawable; any other drawable
        // throws ClassCastException here.
        return ((ColorDrawable) fontCard(index).getBackground()).getColor();
    }

    @Test
    public void chosenThemeIsStoredCheckedAndAppliedByTheKeyboard() {
        KeyboardMainActivity activity = Robolectric.buildActivity(KeyboardMainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.themeRecyclerView);
        assertEquals(32, list.getAdapter().getItemCount());
        ThemeImageAdapter.ThemeViewHolder row = (ThemeImageAdapter.ThemeViewHolder) list.findViewHolderForAdapterPosition(3);
        // Before the tap, row 3 shows no check.
        assertEquals(View.GONE, row.checkIcon.getVisibility());

        long before = System.currentTimeMillis();
        row.imageView.performClick();
        idle();
        assertEquals(3, prefs().getInt("themeOptionKey", 0));
        // The stored time is read as an int, so before is truncated the same way; the two
        // truncated values then differ by the real gap, which must be under one minute.
        assertTrue(prefs().getInt("LastTimeSettingThemeKey", 0) - (int) before < 60_000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ThemeAlertDialog && dialog.isShowing());
        // Fetched again after the tap so the check reflects the list as it stands now.
        row = (ThemeImageAdapter.ThemeViewHolder) list.findViewHolderForAdapterPosition(3);
        assertEquals(View.VISIBLE, row.checkIcon.getVisibility());

        startKeyboard();
        // The keyboard's theme id equals the stored index, 3.
        assertEquals(3, view.theme.themeId);
        assertEquals(color(R.color.theme_03_text_color), view.keys[0].textColor);
    }

    @Test
    public void unlockBannerShowsAfterADayAndItsTapsOpenRatingThenThemes() {
        // Two days ago, cast to int as the keyboard reads it, so more than one DAY has passed.
        prefs().edit().putInt("LastTimeSettingThemeKey", (int) (System.currentTimeMillis() - 2 * DAY)).apply();
        startKeyboard();
        View banner = find(R.id.unlockContainer);
        // Never on the keyboard's first start.
        assertEquals(View.GONE, banner.getVisibility());
        // The banner appears only once the input view starts again.
        restartInputView();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The bar still has one card per font entry.
        assertEquals(108, ((LinearLayout) find(R.id.fontsContainer)).getChildCount());

        // The first tap opens a view intent and records the rating in hasRatedBeforeKey_v2.
        find(R.id.unlockBtn).performClick();
        Intent rating = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rating.getAction());
        assertTrue(prefs().getBoolean("hasRatedBeforeKey_v2", false));

        // With the rating recorded, the same button opens the theme screen with the extra
        // from=change_theme.
        find(R.id.unlockBtn).performClick();
        Intent themes = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KeyboardMainActivity.class.getName(), themes.getComponent().getClassName());
        assertEquals("change_theme", themes.getStringExtra("from"));

        // The first tap restarted the day.
        restartInputView();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void storedThemeColoursKeysAndFontCardsByIndex() {
        startKeyboard();
        // A plain theme: every key and the unselected cards take the theme's own colours.
        prefs().edit().putInt("themeOptionKey", 3).apply();
        restartInputView();
        assertEquals(color(R.color.theme_03_text_color), view.keys[5].textColor);
        assertEquals(color(R.color.theme_03_keyboardBackground_color), cardBackground(0));

        // 15: key labels and card texts cycle through the neon colours by index.
        prefs().edit().putInt("themeOptionKey", 15).apply();
        restartInputView();
        // Index i takes color i+1: key 0 gets color1 and key 1 gets color2; card 3 gets color4 and
        // card 1 gets color2.
        assertEquals(color(R.color.theme_28_color1), view.keys[0].textColor);
        assertEquals(color(R.color.theme_28_color2), view.keys[1].textColor);
        assertEquals(color(R.color.theme_28_color4), fontCard(3).getCurrentTextColor());
        assertEquals(color(R.color.theme_28_color2), fontCard(1).getCurrentTextColor());

        // 28: keys and unselected cards are filled with ten colours by index.
        prefs().edit().putInt("themeOptionKey", 28).apply();
        restartInputView();
        // Ten colours, so index i takes color (i mod 10)+1: key 2 gets color3, and card 13 gets 13
        // mod 10 = 3, so color4.
        assertEquals(color(R.color.theme_28_color3), ((GradientDrawable) view.keys[2].background).getColor().getDefaultColor());
        assertEquals(color(R.color.theme_28_color4), cardBackground(13));

        // 29: letter keys cycle three backgrounds, shift gets the fourth; cards three colours.
        prefs().edit().putInt("themeOptionKey", 29).apply();
        restartInputView();
        // Three backgrounds by index mod 3: key 1 gets background_2, while key 19 (shift) gets
        // background_4; card 4 gets 4 mod 3 = 1, so color2.
        assertEquals(R.drawable.shape_theme_29_key_background_2, shadowOf(view.keys[1].background).getCreatedFromResId());
        assertEquals(R.drawable.shape_theme_29_key_background_4, shadowOf(view.keys[19].background).getCreatedFromResId());
        assertEquals(color(R.color.theme_29_color2), cardBackground(4));
    }
}
