/*
 * Lists theme preview images in a RecyclerView, loading each one with Glide and showing a check
 * icon on the theme whose id matches the saved themeOptionKey. Each image click advances a click
 * counter shared through AdManager. When that counter is a multiple of the saved gap, an
 * interstitial is loaded and the theme choice is reported only after the ad is dismissed;
 * otherwise the choice is reported at once to the listener.
 */
package app.keyboard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdCallback;
import app.ads.AdManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.activities.KeyboardMainActivity;

import java.util.ArrayList;

public final class ThemeImageAdapter extends RecyclerView.Adapter {
    public final Activity activity;
    public final ArrayList<ThemeItem> themes;
    /**
     * Mutable and may be null; with no listener a click selects nothing, but the ad counter still
     * advances.
     */
    public ThemeSelectListener listener;

    public ThemeImageAdapter(ArrayList<ThemeItem> themes, Activity activity, ThemeSelectListener listener) {
        this.themes = themes;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_image_item, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ThemeViewHolder holder = (ThemeViewHolder) viewHolder;
        // Read on every bind, so rebinding after the saved key changes moves the check icon; 0 is
        // used when nothing is saved.
        int themeOptionKey = this.activity.getSharedPreferences("fk_preference", Context.MODE_PRIVATE).getInt("themeOptionKey", 0);
        RequestManager requestManager = Glide.with(activity);
        Integer imageResource = this.themes.get(position).imageResId;
        // Glide ties the load to the activity's lifecycle and replaces any earlier request on the
        // recycled image view.
        requestManager.as(Drawable.class).load(imageResource).into(holder.imageView);
        // The check icon marks the currently selected theme
        if (this.themes.get(position).themeId == themeOptionKey) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.themes.size();
    }

    public final class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView checkIcon;
        public ThemeViewHolder(View view) {
            super(view);

            this.imageView = (ImageView)view.findViewById(R.id.themeImageView);
            this.checkIcon = (ImageView)view.findViewById(R.id.checkicon);

            this.imageView.setOnClickListener( new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    SharedPreferences preference = ThemeImageAdapter.this.activity.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preference.edit();
                    // The gap must be non-zero, as the modulo below divides by it; the default 1
                    // shows an ad on every click. With a gap of 3 and the counter starting at 0,
                    // the first, fourth and seventh clicks show one.
                    long rate = preference.getLong("interstitial_click_gap", 1L);

                    // An interstitial is shown on every rate-th click before the theme is selected
                    if (AdManager.getInstance().interstitialClickCount % rate == 0) {
                        // Here the selection is reported only from onAdDismissed, after the ad flow
                        // finishes, and the position is read at that point.
                        AdManager.getInstance().loadInterstitial(ThemeImageAdapter.this.activity, new AdCallback() {
                            @Override
                            public void onAdDismissed() {
                                ThemeSelectListener listener = ThemeViewHolder.this.getAdapter().listener;
                                // The listener must be a KeyboardMainActivity.ThemeSelectHandler;
                                // the cast fails for any other implementation.
                                if (listener != null) {
                                    // If the row was removed before the ad closes, this can be
                                    // NO_POSITION (-1).
                                    int position = ThemeViewHolder.this.getAdapterPosition();
                                    ((KeyboardMainActivity.ThemeSelectHandler) listener).onThemeSelected(position, imageView);
                                }
                            }
                        });
                    } else {
                        ThemeSelectListener listener = ThemeViewHolder.this.getAdapter().listener;
                        if (listener != null) {
                            int position = ThemeViewHolder.this.getAdapterPosition();
                            ((KeyboardMainActivity.ThemeSelectHandler) listener).onThemeSelected(position, imageView);
                        }
                    }
                    // Incremented as soon as the ad load starts, before any dismissal, so the next
                    // click's decision does not wait on the ad.
                    AdManager.getInstance().interstitialClickCount++;
                }
            });
        }

        final ThemeImageAdapter getAdapter() {
            return ThemeImageAdapter.this;
        }
    }

    /**
     * Declares no methods; callers supply a KeyboardMainActivity.ThemeSelectHandler, whose
     * onThemeSelected receives the position and the image view.
     */
    public interface ThemeSelectListener {
    }
}
