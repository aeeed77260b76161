/*
 * Lists eleven fixed ringtone names in a vertical RecyclerView and opens RingtonDetailsActivity
 * for the tapped row, passing the row's position. Row taps and back presses each count toward
 * interstitial ads. They use counters in the shared AdManager singleton and gaps read from
 * ADS_PREFS, so on a gated tap or press the navigation waits for the ad to be dismissed. Banner
 * and small native ad slots are filled when the screen is created.
 */
package com.melbetor.keyboard.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.customs.CustomFontTextView;

import app.ads.AdManager;
import app.ads.AdCallback;

public class RingtonActivity extends AppCompatActivity {
    /**
     * Display labels only. A row's index in this array is the value passed as selectedRington.
     */
    public String[] ringtoneNames = {"Rigntone 1", "Rigntone 2","Rigntone 3","Rigntone 4","Rigntone 5",
    "Rigntone 6","Rigntone 7","Rigntone 8","Rigntone 9","Rigntone 10","Rigntone 11"};

    public RecyclerView recyclerView;

    @Override
    public void onBackPressed() {
        // With interstitial_enable_back_press on, the ad shows when backPressCount is a multiple
        // of the gap, which must be at least 1. The counter lives in AdManager and is shared with
        // other screens' back presses.
        SharedPreferences preferences = getSharedPreferences("ADS_PREFS", MODE_PRIVATE);
        if (preferences.getBoolean("interstitial_enable_back_press",false)) {
            long gap = preferences.getLong("interstitial_backpress_click_gap", 1L);
            if (AdManager.getInstance().backPressCount % gap == 0) {
                AdManager.getInstance().loadInterstitial(this, new AdCallback() {
                    @Override
                    public void onAdDismissed() {
                        finish();
                    }
                });
            } else {
                finish();
            }
            // This counter is shared with the activation screen's back presses, so presses on
            // either screen move the ad schedule forward.
            AdManager.getInstance().backPressCount++;

        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rington);

        AdManager.getInstance().loadBanner(this, findViewById(R.id.bannerContainer));
        // This screen uses the small native template views from its layout.
        AdManager.getInstance().showNativeAd(this, findViewById(R.id.templateSmall), findViewById(R.id.adSmall), findViewById(R.id.qurekaSmall));

        recyclerView = findViewById(R.id.recyclerViewRington);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the toolbar button through onBackPressed puts it under the same
                // interstitial gating as the system back.
                onBackPressed();
            }
        });

        RingtoneAdapter adapter = new RingtoneAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    public class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rington, parent, false);
            return new RingtoneViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Every row comes from onCreateViewHolder as a RingtoneViewHolder, so the cast holds.
            RingtoneViewHolder viewHolder = (RingtoneViewHolder) holder;
            viewHolder.songName.setText(ringtoneNames[position]);
        }

        @Override
        public int getItemCount() {
            // The row count follows the array, so adding a name adds a row with no other change.
            return ringtoneNames.length;
        }
        public class RingtoneViewHolder extends RecyclerView.ViewHolder {
            public CustomFontTextView songName;

            public RingtoneViewHolder(View itemView) {
                super(itemView);
                // The view is looked up once per holder and refilled in onBindViewHolder each time
                // the holder is recycled.
                songName = itemView.findViewById(R.id.song_name);

                // The listener is attached once per holder. It reads getAdapterPosition when the
                // tap happens, so a recycled holder reports its current row.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences preferences = getSharedPreferences("ADS_PREFS", MODE_PRIVATE);
                        // Row taps use their own key and interstitialClickCount. With gap 2,
                        // taps at counter values 0, 2 and 4 show the ad first, and because the
                        // counter rises after the check, the first tap always does.
                        long gap = preferences.getLong("interstitial_click_gap", 1L);
                        if (AdManager.getInstance().interstitialClickCount % gap == 0) {
                            AdManager.getInstance().loadInterstitial(RingtonActivity.this, new AdCallback() {
                                @Override
                                public void onAdDismissed() {
                                    // set rington
                                    Intent intent = new Intent(RingtonActivity.this, RingtonDetailsActivity.class);
                                    // Read only after the ad is dismissed, so this is the row's
                                    // position at that moment.
                                    intent.putExtra("selectedRington", getAdapterPosition());
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // set rington
                            Intent intent = new Intent(RingtonActivity.this, RingtonDetailsActivity.class);
                            intent.putExtra("selectedRington", getAdapterPosition());
                            startActivity(intent);
                        }
                        // The counter rises on the ad path too. With a gap above 1, the next tap
                        // therefore opens the details screen directly.
                        AdManager.getInstance().interstitialClickCount++;
                    }
                });
            }
        }
    }
}
