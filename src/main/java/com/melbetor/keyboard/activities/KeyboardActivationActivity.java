/*
 * Guides the user through two steps: enabling this app's input method in system settings, then
 * making it the default. The state is read through InputMethodManager and secure settings, and it
 * is watched two ways: a broadcast receiver for input-method changes and a content observer on the
 * enabled_input_methods setting. Both forward their results as message codes to an
 * ActivationHandler on the main looper, while onCreate applies the first row styling directly. The
 * receiver and observer are registered in onCreate and released in onDestroy. The screen also
 * loads banner and native ads, loops a bundled video, and puts back navigation behind an
 * interstitial unless the isFromSplash extra is set.
 */
package com.melbetor.keyboard.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.keyboard.SoftKeyboard;

import app.ads.AdManager;
import app.ads.AdCallback;
import app.keyboard.startup.ActivationHandler;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public class KeyboardActivationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Posted by the settings observer when the enabled input method list contains this app.
     */
    public static final int EVENT_CHECK_THE_INPUT = 800;
    /**
     * Posted by the broadcast receiver when the default input method is something other than
     * SoftKeyboard.
     */
    public static final int EVENT_SWITCH_INPUT = 1100;
    public static final int defaultFlag = 0;
    public ImageView btnEnableKeyboard;
    public ImageView btnSwitchKeyboard;
    public InputMethodChangeReceiver inputMethodChangeReceiver;

    public IntentFilter inputMethodFilter;

    public ImageView enableDoneImage;

    public RelativeLayout enableKeyboardLayout;

    public Handler handler;

    /**
     * Read from the launching intent in onCreate. When true, back finishes immediately without any
     * ad logic.
     */
    public boolean isFromSplash = false;

    public InputMethodSettingsObserver settingsObserver;
    public ImageView switchDoneImage;

    public RelativeLayout switchKeyboardLayout;
    public TextView tvOpenKeyboardSetting;
    public TextView tvSwitchKeyboard;
    /**
     * Set when the switch row opens the input method picker, and cleared in onDestroy.
     */
    public boolean waitingForPicker = false;
    public VideoView videoView;
    @Override
    public void onBackPressed() {
        if (isFromSplash) {
            finish();
            return;
        }
        // With back-press gating off, or on a press where backPressCount is not a multiple of the
        // gap, the screen finishes at once.
        SharedPreferences preferences = getSharedPreferences("ADS_PREFS", MODE_PRIVATE);
        if (preferences.getBoolean("interstitial_enable_back_press",false)) {
            long gap = preferences.getLong("interstitial_backpress_click_gap", 1L);
            if (AdManager.getInstance().backPressCount % gap == 0) {
                // In this branch the screen finishes only when onAdDismissed is delivered.
                AdManager.getInstance().loadInterstitial(this, new AdCallback() {
                    @Override
                    public void onAdDismissed() {
                        finish();
                    }
                });
            } else {
                finish();
            }
            // The shared counter rises on every gated press, after the check. With gap 3, the
            // presses at counts 0, 3 and 6 go through the interstitial.
            AdManager.getInstance().backPressCount++;

        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_activation);

        ImmersionBar.with(KeyboardActivationActivity.this).init();
        ImmersionBar.with(KeyboardActivationActivity.this).statusBarDarkFont(true, 0.2f).init();

        AdManager.getInstance().loadBanner(this, findViewById(R.id.bannerContainer));
        // The native ad call receives three views from this layout: the large template, the ad
        // container and the alternate container.
        AdManager.getInstance().showNativeAd(this, findViewById(R.id.templateLarge), findViewById(R.id.adLarge), findViewById(R.id.qurekaLarge));

        isFromSplash = getIntent().getBooleanExtra("isFromSplash", false);
        enableKeyboardLayout = findViewById(R.id.ll_enable_keyboard);
        switchKeyboardLayout = findViewById(R.id.ll_switch_keyboard);
        btnEnableKeyboard = findViewById(R.id.btn_enable_keyboard);
        btnSwitchKeyboard = findViewById(R.id.btn_switch_keyboard);
        enableDoneImage = findViewById(R.id.image_enable);
        switchDoneImage = findViewById(R.id.image_switch);

        enableDoneImage.setVisibility(View.GONE);
        switchDoneImage.setVisibility(View.GONE);

        tvOpenKeyboardSetting = findViewById(R.id.tv_open_keyboardSetting);
        tvSwitchKeyboard = findViewById(R.id.tv_switch_keyboard);

        enableKeyboardLayout.setOnClickListener(this);
        switchKeyboardLayout.setOnClickListener(this);

        videoView = findViewById(R.id.video_view);

        // The receiver reports switches of the default input method. The observer reports changes
        // to the enabled list, which the user makes in the settings screen that the enable row
        // opens.
        this.inputMethodFilter = new IntentFilter();
        inputMethodFilter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
        this.inputMethodChangeReceiver = new InputMethodChangeReceiver();
        this.registerReceiver(inputMethodChangeReceiver, inputMethodFilter);
        this.settingsObserver = new InputMethodSettingsObserver();
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("enabled_input_methods"), false, this.settingsObserver);
        // Created after both listeners are registered. This still comes first because their
        // callbacks run on the main thread, and none can run before onCreate returns.
        this.handler = new ActivationHandler(this, Looper.getMainLooper());

        // Sets the row styling once at start. Later changes arrive only through the observer and
        // the receiver.
        if (this.isKeyboardEnabled()) {
            this.showEnabledState();
        } else {
            this.showDisabledState();
        }
        if (this.isDefaultKeyboard()) {
            // If the keyboard is already the default, the same code that the receiver posts after
            // a switch is sent right away.
            this.handler.sendEmptyMessage(1000);
        }

        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.GONE);



        // Builds an android.resource URI from this package name and the raw resource id.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.fonts_sucess));


        // Start the video
        videoView.start();

        // Restarting the player whenever it completes makes the video loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
    }

    /**
     * Styles the screen for step one complete. The enable row is disabled, the switch row is
     * enabled with the active background and white text, and the marker image moves from the
     * enable row to the switch row.
     */
    public final void showEnabledState() {
        btnEnableKeyboard.setImageResource(R.drawable.fonts_icon_done3x);
        enableKeyboardLayout.setBackground(getResources().getDrawable(R.drawable.fonts_keyboard_bg));
        tvOpenKeyboardSetting.setTextColor(getResources().getColor(R.color.black));
        switchKeyboardLayout.setBackground(getResources().getDrawable(R.drawable.guide_continue_bg));
        tvSwitchKeyboard.setTextColor(getResources().getColor(R.color.white));
        switchKeyboardLayout.setEnabled(true);
        enableKeyboardLayout.setEnabled(false);
        enableDoneImage.clearAnimation();
        enableDoneImage.setVisibility(View.GONE);
        switchDoneImage.setVisibility(View.VISIBLE);
    }

    /**
     * Styles the screen for step one pending. Only the enable row is clickable, the switch row
     * gets the inactive background and black text, both row icons are reset, and the enable marker
     * is shown.
     */
    public final void showDisabledState() {
        btnEnableKeyboard.setImageResource(R.drawable.fonts_icon_13x);
        btnSwitchKeyboard.setImageResource(R.drawable.fonts_icon_23x);
        switchKeyboardLayout.setBackground(getResources().getDrawable(R.drawable.fonts_keyboard_bg));
        tvSwitchKeyboard.setTextColor(getResources().getColor(R.color.black));
        switchKeyboardLayout.setEnabled(false);
        enableKeyboardLayout.setEnabled(true);
        enableDoneImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_enable_keyboard) {
            // Opens the system input method settings. The settings observer sees any change the
            // user makes there.
            startActivity(new Intent("android.settings.INPUT_METHOD_SETTINGS"));
        } else if (id == R.id.ll_switch_keyboard) {
            // The picker is a system dialog. The user's choice comes back through the
            // ACTION_INPUT_METHOD_CHANGED broadcast, not through a return value.
            this.waitingForPicker = true;
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showInputMethodPicker();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.waitingForPicker = false;
        // This pairs with the registrations in onCreate so that neither listener outlives the
        // activity.
        if (this.inputMethodChangeReceiver != null) {
            unregisterReceiver(inputMethodChangeReceiver);
        }
        if (this.settingsObserver != null) {
            getContentResolver().unregisterContentObserver(settingsObserver);
        }
    }
    /**
     * Watches the enabled_input_methods secure setting. The Handler is built when the activity
     * creates this observer on the main thread, so onChange runs there.
     */
    public class InputMethodSettingsObserver extends ContentObserver {
        public InputMethodSettingsObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Each change re-checks the enabled list. It posts EVENT_CHECK_THE_INPUT when this app
            // is present and 900 when it is not.
            if (KeyboardActivationActivity.this.isKeyboardEnabled()) {
                KeyboardActivationActivity.this.handler.sendEmptyMessage(EVENT_CHECK_THE_INPUT);
            } else {
                KeyboardActivationActivity.this.handler.sendEmptyMessage(900);
            }
        }
    }

    public final boolean isKeyboardEnabled() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return false;
        }
        // Case-sensitive substring match on the string form of the whole list. Any enabled entry
        // whose text contains this package name counts as enabled.
        return StringsKt.contains(manager.getEnabledInputMethodList().toString(), getApplicationContext().getPackageName(), false);
    }

    public final boolean isDefaultKeyboard() {
        // Compares the SoftKeyboard component with the default_input_method setting, parsed as a
        // flattened component name. Intrinsics.areEqual returns false rather than throwing if the
        // parsed value is null.
        if (Intrinsics.areEqual(new ComponentName(getApplicationContext(), SoftKeyboard.class), ComponentName.unflattenFromString(Settings.Secure.getString(getApplicationContext().getContentResolver(), "default_input_method")))) {
            return true;
        }
        return false;
    }

    public class InputMethodChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)) {
                // Each broadcast re-reads the default_input_method setting instead of reading
                // extras from the intent.
                if (KeyboardActivationActivity.this.isDefaultKeyboard()) {
                    KeyboardActivationActivity.this.handler.sendEmptyMessage(1000);
                } else {
                    KeyboardActivationActivity.this.handler.sendEmptyMessage(EVENT_SWITCH_INPUT);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            // stopPlayback releases the player, which is why onResume calls resume() to reopen the
            // video before starting it.
            videoView.stopPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the video is not playing, resume() reopens a stopped VideoView so that start() has
        // a player to run.
        if (!videoView.isPlaying()) {
            videoView.resume();
            videoView.start();
        }
    }
}
