/*
 * Builds one ThemeItem per THEME_PREVIEWS entry in onCreate, giving each the index of its drawable
 * as its themeId, and shows them in a two-column grid through ThemeImageAdapter. The adapter
 * reports a pick to ThemeSelectHandler with the list position, and the handler turns it back into
 * a themeId through the same themes list. The handler also uses the adapter field, so a selection
 * is only handled after onCreate has set both fields. It writes the theme id and a time stamp,
 * refreshes the grid and confirms with a dialog.
 */
package com.melbetor.keyboard.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ioskeyboard.iphonekeyboardi.R;

import java.util.ArrayList;

import app.keyboard.ui.ThemeAlertDialog;
import app.keyboard.ui.ThemeImageAdapter;
import app.keyboard.ui.ThemeItem;

/**
 * The theme screen: a grid of the themes that AppKeyboardView.applyTheme knows. The chosen theme
 * is stored in fk_preference, where SoftKeyboard reads it at the next onStartInputView.
 */
public class KeyboardMainActivity extends AppCompatActivity {

    /**
     * Preview of each theme, indexed by theme id.
     */
    public static final int[] THEME_PREVIEWS = {
            R.drawable.shape_theme_00_key_background, R.drawable.shape_theme_01_key_background,
            R.drawable.shape_theme_02_key_background, R.drawable.shape_theme_03_key_background,
            R.drawable.shape_theme_04_key_background, R.drawable.shape_theme_05_key_background,
            R.drawable.shape_theme_06_key_background, R.drawable.shape_theme_07_key_background,
            R.drawable.shape_theme_08_key_background, R.drawable.shape_theme_09_key_background,
            R.drawable.shape_theme_10_key_background, R.drawable.shape_theme_11_key_background,
            R.drawable.shape_theme_12_key_background, R.drawable.shape_theme_13_key_background,
            R.drawable.shape_theme_14_key_background, R.drawable.shape_selected_background_neon,
            R.drawable.shape_theme_16_key_background, R.drawable.shape_theme_17_key_background,
            R.drawable.shape_theme_18_key_background, R.drawable.shape_theme_19_key_background,
            R.drawable.shape_theme_20_key_background, R.drawable.shape_theme_21_key_background,
            R.drawable.shape_theme_22_key_background, R.drawable.shape_theme_23_key_background,
            R.drawable.shape_theme_24_key_background, R.drawable.shape_theme_25_key_background,
            R.drawable.shape_theme_26_key_background, R.drawable.shape_theme_27_key_background,
            R.drawable.shape_selected_background, R.drawable.shape_theme_29_key_background_1,
            R.drawable.shape_theme_30_key_background, R.drawable.shape_theme_31_key_background,
    };

    /**
     * Filled in index order, so the item at position p has themeId p; onThemeSelected relies on
     * this when it looks up the position it is given.
     */
    public final ArrayList<ThemeItem> themes = new ArrayList<>();
    /**
     * Assigned in onCreate; the handler calls notifyDataSetChanged on it after saving a choice.
     */
    public ThemeImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_main);
        // Each preview drawable becomes one theme whose id is its index, so the 32 entries give
        // ids 0 to 31, and a drawable appended to the array gets the next id.
        for (int themeId = 0; themeId < THEME_PREVIEWS.length; themeId++) {
            themes.add(new ThemeItem(THEME_PREVIEWS[themeId], themeId));
        }
        RecyclerView recyclerView = findViewById(R.id.themeRecyclerView);
        // Two columns, so themes 0 and 1 share the first row, 2 and 3 the second, and so on.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter gets the same list object that the handler indexes, so the positions it
        // reports match themes.
        adapter = new ThemeImageAdapter(themes, this, new ThemeSelectHandler());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reported by ThemeImageAdapter once its ad gate has passed.
     */
    public class ThemeSelectHandler implements ThemeImageAdapter.ThemeSelectListener {

        /**
         * The position indexes themes, and the stored value is that item's themeId rather than the
         * position itself.
         */
        public void onThemeSelected(int position, ImageView imageView) {
            // The time is cut to an Int, as SoftKeyboard stores and reads it.
            getSharedPreferences("fk_preference", MODE_PRIVATE).edit()
                    .putInt("themeOptionKey", themes.get(position).themeId)
                    .putInt("LastTimeSettingThemeKey", (int) System.currentTimeMillis())
                    .apply();
            // Runs after apply(), which updates the in-memory preferences at once, so every row
            // rebound here sees the new themeOptionKey if it reads it.
            adapter.notifyDataSetChanged();
            // KeyboardMainActivity.this is needed as the Context because inside this inner class
            // plain this is the handler.
            new ThemeAlertDialog(KeyboardMainActivity.this, "Theme applied. Open the keyboard to see it.").show();
        }
    }
}
