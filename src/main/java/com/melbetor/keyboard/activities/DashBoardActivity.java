/*
 * Runs the home screen: it configures OneSignal, shows a banner and a native ad, and wires each
 * card to its destination. Four cards share onClick, which opens BaseActivity with a type from 1
 * to 4. The keyboard card opens the keyboard main screen or the activation screen, depending on
 * whether this app's keyboard is enabled and set as default. The wallpaper card and the ringtone
 * card open their own screens, the ringtone card only after storage permissions are granted. These
 * navigations first pass the shared interstitialClickCount ad gate. A back press leads to an exit
 * dialog that can end the app.
 */
package com.melbetor.keyboard.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.keyboard.SoftKeyboard;
import com.melbetor.keyboard.wallpaper.WallpaperActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import app.ads.AdCallback;
import app.ads.AdManager;
import com.onesignal.OneSignal;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public class DashBoardActivity extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout textDecorationCard, textStyleCard, textRepeaterCard, bigTextCard;


    /**
     * Turns the list of enabled input methods into one string and checks, case-sensitively,
     * whether this app's package name appears anywhere in it. Any enabled input method whose
     * description contains the package therefore counts. Returns false when the input method
     * service is unavailable.
     */
    public static boolean isKeyboardEnabled(DashBoardActivity context) {
        final Object keyboardService = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboardService != null) {
            String pkg = context.getApplicationContext().getPackageName();
            List<InputMethodInfo> enabledKeyboardsList = ((InputMethodManager) keyboardService).getEnabledInputMethodList();
            return StringsKt.contains(enabledKeyboardsList.toString(), pkg, false);
        }
        return false;
    }

    /**
     * Compares this app's SoftKeyboard component with the one stored in the DEFAULT_INPUT_METHOD
     * secure setting. Intrinsics.areEqual is null-safe, so an unset or unparseable setting gives a
     * null component and a result of false rather than an exception.
     */
    public static boolean isDefaultKeyboard(DashBoardActivity context) {
        final ComponentName myIMEComponent = new ComponentName(context.getApplicationContext(), SoftKeyboard.class);
        return Intrinsics.areEqual(myIMEComponent, ComponentName.unflattenFromString(Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD)));
    }

    /**
     * Same ad gating as BaseActivity, but the end step is the exit dialog instead of finish(). The
     * gap must be positive. backPressCount advances only when back ads are enabled.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences manager = getSharedPreferences("ADS_PREFS", MODE_PRIVATE);
        boolean canShowBackAds = manager.getBoolean("interstitial_enable_back_press", false);

        if (canShowBackAds) {

            long clickAdsGap = manager.getLong("interstitial_backpress_click_gap", 1);
            // With the default gap of 1, every press while back ads are on requests an
            // interstitial, and the exit dialog waits until that ad is dismissed.
            if (AdManager.getInstance().backPressCount % clickAdsGap == 0) {
                AdManager.getInstance().loadInterstitial(DashBoardActivity.this, new AdCallback() {
                    @Override
                    public void onAdDismissed() {
                        showExitDialog();

                    }
                });
            } else {
                showExitDialog();
            }
            AdManager.getInstance().backPressCount = AdManager.getInstance().backPressCount + 1;
        } else {

            showExitDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        OneSignal.g = 7;
        OneSignal.f_3 = 1;
        OneSignal.B(this);
        OneSignal.Q("YOUR_ONESIGNAL_APP_ID");

        // Both ad calls need views from activity_dash_board, so they come after setContentView.
        // showExitDialog passes the same three view ids from its own layout.
        AdManager.getInstance().loadBanner(this, findViewById(R.id.bannerContainer));
        AdManager.getInstance().showNativeAd(this, findViewById(R.id.templateLarge), findViewById(R.id.adLarge), findViewById(R.id.qurekaLarge));

        textStyleCard = findViewById(R.id.cardTextStyle);
        textDecorationCard = findViewById(R.id.cardTextDecoration);
        textRepeaterCard = findViewById(R.id.cardTextRepeater);
        bigTextCard = findViewById(R.id.cardBigText);
        // These four cards share this activity's onClick, which maps the card id to a BaseActivity
        // type.
        textStyleCard.setOnClickListener(this);
        textDecorationCard.setOnClickListener(this);
        textRepeaterCard.setOnClickListener(this);
        bigTextCard.setOnClickListener(this);

        // Card taps share interstitialClickCount with the wallpaper, ringtone and tool cards. With
        // an "interstitial_click_gap" of 2, taps at counter 0, 2 and 4 show an ad, counting across
        // all those cards.
        findViewById(R.id.cardFontKeyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                SharedPreferences manager = getSharedPreferences("ADS_PREFS", MODE_PRIVATE);
                long clickAdsGap = manager.getLong("interstitial_click_gap", 1);
                if (AdManager.getInstance().interstitialClickCount % clickAdsGap == 0) {
                    AdManager.getInstance().loadInterstitial(DashBoardActivity.this, new AdCallback() {
                        @Override
                        public void onAdDismissed() {

                            Intent intent;
                            // The keyboard state is checked when the ad is dismissed, not when the
                            // card is tapped. The main keyboard screen opens only when both checks
                            // pass; otherwise the activation screen opens with isFromSplash set to
                            // false.
                            if (isKeyboardEnabled(DashBoardActivity.this) && isDefaultKeyboard(DashBoardActivity.this)) {
                                intent = new Intent(DashBoardActivity.this, KeyboardMainActivity.class);
                            } else {
                                intent = new Intent(DashBoardActivity.this, KeyboardActivationActivity.class);
                                intent.putExtra("isFromSplash", false);
                            }
                            startActivity(intent);

                        }
                    });
                } else {
                    Intent intent;
                    if (isKeyboardEnabled(DashBoardActivity.this) && isDefaultKeyboard(DashBoardActivity.this)) {
                        intent = new Intent(DashBoardActivity.this, KeyboardMainActivity.class);
                    } else {
                        intent = new Intent(DashBoardActivity.this, KeyboardActivationActivity.class);
                        intent.putExtra("isFromSplash", false);
                    }
                    startActivity(intent);
                }

                // The counter advances on every tap, right after the ad is requested rather than
                // after it is dismissed. The next tap therefore sees the new value even while this
                // ad is still pending.
                AdManager.getInstance().interstitialClickCount = AdManager.getInstance().interstitialClickCount + 1;


            }
        });

        findViewById(R.id.txtwallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences manager = getSharedPreferences("ADS_PREFS", MODE_PRIVATE);
                long clickAdsGap = manager.getLong("interstitial_click_gap", 1);
                // This uses the same gate and counter as the keyboard card. With a gap of 2 and
                // the counter at 1 after one keyboard tap, a wallpaper tap opens WallpaperActivity
                // at once and moves the counter to 2.
                if (AdManager.getInstance().interstitialClickCount % clickAdsGap == 0) {
                    AdManager.getInstance().loadInterstitial(DashBoardActivity.this, new AdCallback() {
                        @Override
                        public void onAdDismissed() {

                            startActivity(new Intent(DashBoardActivity.this, WallpaperActivity.class));

                        }
                    });
                } else {
                    startActivity(new Intent(DashBoardActivity.this, WallpaperActivity.class));

                }

                AdManager.getInstance().interstitialClickCount = AdManager.getInstance().interstitialClickCount + 1;
            }
        });
        findViewById(R.id.lay_ringtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for both storage permissions on each tap, and Dexter reports the outcome
                // through the listener below.
                Dexter.withContext(DashBoardActivity.this)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        // Only a fully granted request reaches the ad gate, so a denied request
                        // leaves interstitialClickCount unchanged and opens nothing.
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {


                            SharedPreferences manager = getSharedPreferences("ADS_PREFS", MODE_PRIVATE);
                            long clickAdsGap = manager.getLong("interstitial_click_gap", 1);
                            if (AdManager.getInstance().interstitialClickCount % clickAdsGap == 0) {
                                AdManager.getInstance().loadInterstitial(DashBoardActivity.this, new AdCallback() {
                                    @Override
                                    public void onAdDismissed() {

                                        startActivity(new Intent(DashBoardActivity.this, RingtonActivity.class));

                                    }
                                });
                            } else {
                                startActivity(new Intent(DashBoardActivity.this, RingtonActivity.class));

                            }

                            AdManager.getInstance().interstitialClickCount = AdManager.getInstance().interstitialClickCount + 1;

                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Goes straight on to the system permission prompt without showing any
                        // explanation first.
                        permissionToken.continuePermissionRequest();
                    }
                })
                        .check();
            }
        });
        findViewById(R.id.cardPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the address from the privacy_policy_url string resource in whichever app
                // handles ACTION_VIEW for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url)));
                startActivity(browserIntent);
            }
        });
        findViewById(R.id.cardRateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=com.ioskeyboard.iphonekeyboardi");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Tries the Play Store app first through the market scheme; if no activity handles
                // that, the same listing opens as a web page.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ioskeyboard.iphonekeyboardi")));
                }
            }
        });


    }

    /**
     * Builds a new bottom-sheet dialog on each call and fills its native ad views before showing
     * it. Both listeners capture this local dialog, so each one dismisses only the dialog it
     * belongs to.
     */
    public void showExitDialog() {


        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.exit_dialouge);
        AdManager.getInstance().showNativeAd(this, dialog.findViewById(R.id.templateLarge), dialog.findViewById(R.id.adLarge), dialog.findViewById(R.id.qurekaLarge));

        dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity. System.exit(0) then ends the process, so statics such as MainApp's
                // are rebuilt on the next launch.
                dialog.dismiss();
                finishAffinity();
                System.exit(0);
            }
        });
        dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the dialog and leaves the dashboard open; the back-press counter has
                // already advanced by this point.
                dialog.dismiss();

            }
        });
        dialog.show();
    }




    /**
     * The intent is built before the ad gate so that the dismissal callback can start it later. An
     * id outside the four cards adds no extra, and BaseActivity then falls back to type 1, Text
     * Style.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(DashBoardActivity.this, BaseActivity.class);
        switch (v.getId()) {

            case R.id.cardTextStyle:
                intent.putExtra("type", 1);

                break;

            case R.id.cardTextDecoration:
                intent.putExtra("type", 2);
                break;

            case R.id.cardTextRepeater:
                intent.putExtra("type", 3);
                break;

            case R.id.cardBigText:
                intent.putExtra("type", 4);
                break;
            default:
                break;
        }
        SharedPreferences manager = getSharedPreferences("ADS_PREFS", MODE_PRIVATE);
        long clickAdsGap = manager.getLong("interstitial_click_gap", 1);
        // This shares the counter with the other cards. With a gap of 3 and the counter at 5, this
        // tap opens BaseActivity at once and moves the counter to 6, and the next tap, at 6,
        // requests an interstitial.
        if (AdManager.getInstance().interstitialClickCount % clickAdsGap == 0) {
            AdManager.getInstance().loadInterstitial(DashBoardActivity.this, new AdCallback() {
                @Override
                public void onAdDismissed() {
                    startActivity(intent);
                }
            });
        } else {
            startActivity(intent);
        }
        AdManager.getInstance().interstitialClickCount = AdManager.getInstance().interstitialClickCount + 1;

    }
}
