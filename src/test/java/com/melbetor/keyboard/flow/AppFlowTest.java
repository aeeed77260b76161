/*
 * Drives the splash, guide, activation and dashboard screens in Robolectric and checks the ad
 * rules. Each test starts from a fresh AdManager, the ADS_PREFS preferences and a keyboard that is
 * neither enabled nor default. serve and unreachable set ads.config.url to a stub AdConfigServer
 * or to a closed local port. keyboard() fakes the system's input-method state. waitFor and next
 * run the main looper in 50 ms steps until a condition holds, with a 10 second limit.
 */
package com.melbetor.keyboard.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.activities.BaseActivity;
import com.melbetor.keyboard.activities.DashBoardActivity;
import com.melbetor.keyboard.activities.GuideActivity;
import com.melbetor.keyboard.activities.KeyboardActivationActivity;
import com.melbetor.keyboard.activities.KeyboardMainActivity;
import com.melbetor.keyboard.activities.RingtonActivity;
import com.melbetor.keyboard.activities.SplashActivity;
import com.melbetor.keyboard.keyboard.SoftKeyboard;
import com.melbetor.keyboard.wallpaper.WallpaperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.ads.AdManager;
import app.ads.stub.AdConfigServer;

/** The app's own flow: splash with its ad config, guide, activation, dashboard, and the ad gating. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    /**
     * The stub config directory; 7.json in it is the config the tests serve.
     */
    static final File CONFIG = new File("stubs/ads");
    Application app;
    SharedPreferences prefs;
    AdConfigServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The preferences in which the splash stores the ad config and the guide its flag.
        prefs = app.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
        // Cleared so that getInstance builds a new AdManager, with its counters and siteUrl reset,
        // in each test.
        AdManager.instance = null;
        keyboard(false, false);
    }

    @After
    public void tearDown() {
        // Cleared so that a later test does not reach this test's server, and the server is
        // stopped only if this test started one.
        System.clearProperty("ads.config.url");
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Takes any directory, so a test can serve an edited copy of the config.
     */
    void serve(File dir) throws Exception {
        server = new AdConfigServer(dir);
        server.start();
        System.setProperty("ads.config.url", server.configUrl("7"));
    }

    /** Points the config URL at a port on this machine that nothing listens on. */
    void unreachable() throws Exception {
        int port;
        // Port 0 asks the system for a free port; once the socket is closed nothing listens on it,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("ads.config.url", "http://127.0.0.1:" + port + "/api/adsmanegement/7");
    }

    void keyboard(boolean enabled, boolean isDefault) {
        // Enabled means the shadow input-method manager lists exactly one entry, this package's
        // SoftKeyboard.
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(enabled
                ? Collections.singletonList(new InputMethodInfo(app.getPackageName(), SoftKeyboard.class.getName(), "Keyboard", null))
                : Collections.emptyList());
        // Default is the flattened SoftKeyboard component; otherwise another input method's name
        // is stored.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                isDefault ? new ComponentName(app, SoftKeyboard.class).flattenToString() : "other.ime/.Ime");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round runs 50 ms of looper time, checks the condition, then sleeps 10 ms of real
        // time for background threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so the condition gets one last try
            // before the test fails.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** The screen that the activity starts next, waited for while the main looper runs. */
    static Intent next(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Popped, so a later next or getNextStartedActivity sees the screen after this one.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        // Compares the class name of the intent's component with the expected screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    // ---- the jobs ----

    @Test
    public void splashStoresTheAdConfigAndMovesOn() throws Exception {
        serve(CONFIG);
        SplashActivity splash = splash();
        // With guide_displayed unset, the first launch goes to the guide and the splash finishes.
        assertOpens(GuideActivity.class, next(splash));
        assertTrue(splash.isFinishing());
        assertEquals("native-unit-1", prefs.getString("adm_native", null));
        assertEquals("banner-unit-1", prefs.getString("adm_bannerid", null));
        assertEquals("interstitial-unit-3", prefs.getString("adm_interstitial_id_third", null));
        assertTrue(prefs.getBoolean("qureka_enable", false));
        // the config's back-press gap 0 is stored as 1, the click gap 2 as it is
        assertEquals(1, prefs.getLong("interstitial_backpress_click_gap", -1));
        assertEquals(2, prefs.getLong("interstitial_click_gap", -1));
        // getInstance returns the AdManager that the splash filled, because setUp cleared the old
        // one.
        assertEquals(1, AdManager.getInstance().interstitialClickCount);
        assertEquals(2, AdManager.getInstance().backPressCount);
        assertEquals("https://qureka.example/play", AdManager.getInstance().siteUrl);
    }

    @Test
    public void guidePagesThroughToActivation() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Four pages, so three taps reach the last page, index 3.
        assertEquals(4, guide.viewPager.getAdapter().getCount());
        for (int page = 1; page <= 3; page++) {
            guide.continueLayout.performClick();
            // A copy of the loop variable, because the lambda can only capture an effectively
            // final variable.
            int expected = page;
            // the pager scrolls as frames are drawn; computeScroll stands for that drawing here
            waitFor(() -> {
                guide.viewPager.computeScroll();
                return guide.viewPager.getCurrentItem() == expected && guide.currentPage == expected;
            });
        }
        // The last page changes the button label and selects the fourth indicator only.
        assertEquals(guide.getString(R.string.let_us_start), guide.continueTextView.getText().toString());
        assertTrue(guide.indicateTv4.isSelected());
        assertFalse(guide.indicateTv1.isSelected());

        TextView content = guide.viewPager.findViewById(R.id.content_tv);
        Spanned text = (Spanned) content.getText();
        // The page text contains clickable spans; the first one must cover the privacy policy
        // wording.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(guide.getString(R.string.privacy_policy),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The span is clicked directly, since a test cannot tap a position inside the text.
        links[0].onClick(content);
        Intent policy = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(guide.getString(R.string.privacy_policy_url), policy.getDataString());

        // A tap on the last page stores guide_displayed, opens activation marked as coming from
        // the splash, and finishes the guide.
        guide.continueLayout.performClick();
        assertTrue(prefs.getBoolean("guide_displayed", false));
        Intent activation = shadowOf(guide).getNextStartedActivity();
        assertOpens(KeyboardActivationActivity.class, activation);
        assertTrue(activation.getBooleanExtra("isFromSplash", false));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void activationFollowsTheKeyboardStateToTheDashboard() throws Exception {
        keyboard(false, false);
        Intent start = new Intent(app, KeyboardActivationActivity.class).putExtra("isFromSplash", true);
        KeyboardActivationActivity activity = Robolectric.buildActivity(KeyboardActivationActivity.class, start).setup().get();
        // While the keyboard is disabled, only the enable step can be used.
        assertTrue(activity.enableKeyboardLayout.isEnabled());
        assertFalse(activity.switchKeyboardLayout.isEnabled());

        activity.enableKeyboardLayout.performClick();
        // Enabling sends the user to the system's input method settings.
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // enabling it in the system settings reaches the screen through the settings observer
        keyboard(true, false);
        // keyboard() only changes the shadow state; this change notification on the
        // enabled_input_methods setting is what the screen's observer receives.
        app.getContentResolver().notifyChange(Settings.Secure.getUriFor("enabled_input_methods"), null);
        // Waited for, because the observer's callback is delivered through the main looper.
        waitFor(() -> activity.switchKeyboardLayout.isEnabled());
        assertFalse(activity.enableKeyboardLayout.isEnabled());
        assertEquals(View.VISIBLE, activity.switchDoneImage.getVisibility());

        activity.switchKeyboardLayout.performClick();
        // Asking for the picker sets waitingForPicker.
        assertTrue(activity.waitingForPicker);

        // choosing it in the picker reaches the screen through the input-method broadcast
        keyboard(true, true);
        app.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        // The screen passes isFromSplash on to the dashboard and finishes itself.
        Intent dashboard = next(activity);
        assertOpens(DashBoardActivity.class, dashboard);
        assertTrue(dashboard.getBooleanExtra("isFromSplash", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dashboardCardsOpenTheirScreens() throws Exception {
        // The keyboard is disabled at first, so the font keyboard card must lead to activation.
        keyboard(false, false);
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Creating the dashboard leaves OneSignal.appContext set.
        assertNotNull(com.onesignal.OneSignal.appContext);
        int[] cards = {R.id.cardTextStyle, R.id.cardTextDecoration, R.id.cardTextRepeater, R.id.cardBigText};
        // cards[type - 1] pairs the four cards with the types 1 to 4 that BaseActivity receives.
        for (int type = 1; type <= 4; type++) {
            dashboard.findViewById(cards[type - 1]).performClick();
            Intent intent = shadowOf(dashboard).getNextStartedActivity();
            assertOpens(BaseActivity.class, intent);
            assertEquals(type, intent.getIntExtra("type", 0));
        }
        dashboard.findViewById(R.id.cardFontKeyboard).performClick();
        Intent activation = shadowOf(dashboard).getNextStartedActivity();
        assertOpens(KeyboardActivationActivity.class, activation);
        // The default of true means the assertion fails unless the extra is present and false.
        assertFalse(activation.getBooleanExtra("isFromSplash", true));
        keyboard(true, true);
        // With the keyboard enabled and default, the same card opens the theme screen instead.
        dashboard.findViewById(R.id.cardFontKeyboard).performClick();
        assertOpens(KeyboardMainActivity.class, shadowOf(dashboard).getNextStartedActivity());
        dashboard.findViewById(R.id.txtwallpaper).performClick();
        assertOpens(WallpaperActivity.class, shadowOf(dashboard).getNextStartedActivity());

        // With the storage permissions granted the ringtone card goes on, and next waits because
        // that screen is not started at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dashboard.findViewById(R.id.lay_ringtone).performClick();
        assertOpens(RingtonActivity.class, next(dashboard));

        dashboard.findViewById(R.id.cardPrivacyPolicy).performClick();
        assertEquals(dashboard.getString(R.string.privacy_policy_url), shadowOf(dashboard).getNextStartedActivity().getDataString());
        dashboard.findViewById(R.id.cardRateUs).performClick();
        // A market link built from the app's package name.
        assertEquals("market://details?id=com.ioskeyboard.iphonekeyboardi", shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsFailOverToTheLaterUnitsAndQureka() throws Exception {
        // Turns on the second and third banner units and Qureka; only the third unit gets an id
        // here.
        prefs.edit().putBoolean("adm_banner_enable_second", true).putBoolean("adm_banner_enable_third", true)
                .putString("adm_banner_id_third", "banner-unit-3").putBoolean("qureka_enable", true).commit();
        // Set directly, since this test runs without a config server.
        AdManager.getInstance().siteUrl = "https://qureka.example/play";
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();

        // each failed banner is replaced by the next unit, and the container holds one at a time
        ViewGroup banner = dashboard.findViewById(R.id.bannerContainer);
        // Waits until the container holds one banner, the one for the third unit.
        waitFor(() -> banner.getChildCount() == 1 && "banner-unit-3".equals(((e.f.b.a.a.j) banner.getChildAt(0)).adUnitId));

        // with no native ad anywhere, the Qureka banner fills the frame and opens its site
        FrameLayout qureka = dashboard.findViewById(R.id.qurekaLarge);
        // With no native ad available, the Qureka frame is visible and the native frame is gone.
        assertEquals(View.VISIBLE, qureka.getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.adLarge).getVisibility());
        qureka.findViewById(R.id.gamebanner).performClick();
        assertEquals("https://qureka.example/play", shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    // ---- the rules ----

    @Test
    public void firstLaunchWithoutConfigServerGoesToGuide() throws Exception {
        unreachable();
        // Without a config, a first launch still reaches the guide.
        assertOpens(GuideActivity.class, next(splash()));
    }

    @Test
    public void navigateNextSendsAKnownUserToActivationUntilTheKeyboardIsDefault() throws Exception {
        unreachable();
        // With the guide already seen, the splash skips it.
        prefs.edit().putBoolean("guide_displayed", true).commit();
        keyboard(false, false);
        Intent activation = next(splash());
        assertOpens(KeyboardActivationActivity.class, activation);
        assertTrue(activation.getBooleanExtra("isFromSplash", false));

        // Once the keyboard is enabled and default, the splash goes straight to the dashboard.
        keyboard(true, true);
        assertOpens(DashBoardActivity.class, next(splash()));
    }

    @Test
    public void configWithAKeyMissingKeepsTheEarlierValuesAndMovesOn() throws Exception {
        File dir = Files.createTempDirectory("ads").toFile();
        String config = new String(Files.readAllBytes(new File(CONFIG, "7.json").toPath()), StandardCharsets.UTF_8);
        // Removes the line holding the adm_native_id_second key, newline included, from a copy of
        // 7.json.
        Files.write(new File(dir, "7.json").toPath(), config.replaceAll("\"adm_native_id_second\"[^\n]*\n", "").getBytes(StandardCharsets.UTF_8));
        serve(dir);
        assertOpens(GuideActivity.class, next(splash()));
        // The enable flag is stored, the dropped id is not, and qureka_enable, which the full
        // config stores, is missing too, yet the splash still moved on.
        assertTrue(prefs.getBoolean("adm_native_enable_second", false));
        assertNull(prefs.getString("adm_native_id_second", null));
        assertFalse(prefs.contains("qureka_enable"));
    }

    @Test
    public void clickGapGatesTheAdButEveryTapActsAndCounts() throws Exception {
        // With a gap of 2, an ad may be skipped on a tap, but the screen must open anyway.
        prefs.edit().putLong("interstitial_click_gap", 2).commit();
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Three taps each open BaseActivity and raise the count to 1, 2 and 3.
        for (int tap = 0; tap < 3; tap++) {
            dashboard.findViewById(R.id.cardBigText).performClick();
            assertOpens(BaseActivity.class, shadowOf(dashboard).getNextStartedActivity());
            assertEquals(tap + 1, AdManager.getInstance().interstitialClickCount);
        }
    }

    @Test
    public void backPressGapGatesTheAdButTheScreenFinishes() throws Exception {
        // Back-press ads are enabled with a gap of 2.
        prefs.edit().putBoolean("interstitial_enable_back_press", true).putLong("interstitial_backpress_click_gap", 2).commit();
        for (int press = 0; press < 2; press++) {
            // A new activity for each press, while the AdManager count carries over because the
            // same instance is kept within the test.
            KeyboardActivationActivity activity = Robolectric.buildActivity(KeyboardActivationActivity.class).setup().get();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(press + 1, AdManager.getInstance().backPressCount);
        }
    }

    @Test
    public void dashboardBackShowsTheExitDialogWhoseNoDismissesIt() throws Exception {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Back on the dashboard shows the exit dialog instead of finishing.
        dashboard.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(dashboard.isFinishing());
        // No closes the dialog and leaves the dashboard open.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(dashboard.isFinishing());
    }
}
