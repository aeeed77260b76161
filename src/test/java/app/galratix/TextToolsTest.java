/*
 * Runs each text tool in Robolectric through BaseActivity with a type extra: 1 Text Style, 2 Text
 * Decoration, 3 Text Repeater, 4 Big Text. A stub WallpaperServer on files from stubs/wallpaper
 * lives for the whole class, and its URL is published as a system property. ApiClient.instance and
 * BaseActivity.symbolsModel are cleared before each test so that nothing cached by an earlier test
 * is reused. The helpers lay a list out and read a row's tvDisplaytext, read the clipboard, or pop
 * the chooser a click started. Expected styled text is built independently by bold(). The last
 * tests check FontTextFormatter directly.
 */
package app.galratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.MainApp;
import com.melbetor.keyboard.activities.BaseActivity;
import com.melbetor.keyboard.models.FontsArtModel;
import com.melbetor.keyboard.models.SymbolsModel;
import com.melbetor.keyboard.utils.FontsArtGenerator;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import app.keyboard.resources.text.FontTextFormatter;
import app.remote.ApiClient;
import app.remote.stub.WallpaperServer;

/** The four text tools and the symbols sheet, each started in BaseActivity as the dashboard starts it. */
@RunWith(RobolectricTestRunner.class)
public class TextToolsTest {

    /**
     * Static because JUnit's class-level hooks are static; all tests share one server.
     */
    static WallpaperServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The directory is relative to the working directory the tests run in.
        server = new WallpaperServer(new File("stubs/wallpaper"));
        server.start();
        // Set once for the class; each test clears ApiClient.instance, so no client made earlier
        // is reused.
        System.setProperty("wallpaper.api.url", server.apiUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared again so later test classes do not get a client built for this stopped server.
        ApiClient.instance = null;
        System.clearProperty("wallpaper.api.url");
    }

    @Before
    public void pointAtServer() {
        ApiClient.instance = null;
        // Cleared so the symbols tests wait for a model loaded in their own run.
        BaseActivity.symbolsModel = null;
    }

    /**
     * setup() runs create, start and resume, and the idle then runs whatever those steps posted to
     * the main looper.
     */
    static BaseActivity start(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("type", type);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lays the list out, where it changed, large enough to hold every row; gives the row at position. */
    static View row(View list, int position) {
        // Lays the list out again when a layout is pending, when the view is not a RecyclerView (a
        // ViewPager, for example), or when the wanted row is not bound yet.
        if (list.isLayoutRequested() || !(list instanceof RecyclerView) || ((RecyclerView) list).findViewHolderForAdapterPosition(position) == null) {
            // An exact 2000 by 10000 pixel size gives the list room to bind far more rows than a
            // screen would.
            list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 2000, 10000);
        }
        // Any other view comes back unchanged, so for a pager the call only forces its layout and
        // page creation.
        return list instanceof RecyclerView ? ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView : list;
    }

    static String text(View row) {
        return ((TextView) row.findViewById(R.id.tvDisplaytext)).getText().toString();
    }

    static String clip(Context context) {
        // The first item of the primary clip, which a copy button has just set.
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The text of the send intent the last chooser offered, checking it goes to pkg (null: any app). */
    static String sent(BaseActivity activity, String pkg) {
        // getNextStartedActivity removes the intent it returns, so successive calls must follow
        // the order of the clicks.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // With pkg null this asserts that the plain share names no package, so any app may take
        // it.
        assertEquals(pkg, send.getPackage());
        return send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
    }

    static int font(String name) {
        // The font's index in R.array.FontList, which the tests also use as its row position; the
        // result is -1 for a name that is not in the array.
        return Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.FontList)).indexOf(name);
    }

    /** Mathematical bold, written out here from the Unicode blocks. */
    static String bold(String s) {
        // Each letter or digit becomes a code point from the bold blocks, and everything else is
        // kept: "Hi 2" gives U+1D407, U+1D422, a space and U+1D7D0.
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            // appendCodePoint is needed because these code points lie above U+FFFF, so each one
            // takes two Java chars.
            b.appendCodePoint(c >= 'a' && c <= 'z' ? 0x1D41A + c - 'a' : c >= 'A' && c <= 'Z' ? 0x1D400 + c - 'A'
                    : c >= '0' && c <= '9' ? 0x1D7CE + c - '0' : c);
        }
        return b.toString();
    }

    /**
     * Copy, share and WhatsApp must each hand over the same text; the two sent calls pop the two
     * choosers in click order.
     */
    static void checkActions(BaseActivity activity, View row, String expected) {
        row.findViewById(R.id.copy).performClick();
        assertEquals(expected, clip(activity));
        row.findViewById(R.id.share).performClick();
        assertEquals(expected, sent(activity, null));
        row.findViewById(R.id.whatsapp).performClick();
        assertEquals(expected, sent(activity, "com.whatsapp"));
    }

    @Test
    public void textStyleShowsTypedTextInEveryFont() {
        BaseActivity activity = start(1);
        assertEquals("Text Style", activity.toolbarTitle.getText().toString());
        TextStyleFragment tool = (TextStyleFragment) activity.currentFragment;
        int bold = font("Bold");
        // One row for each font model that MainApp loaded.
        assertEquals(MainApp.fontModels.size(), tool.styleAdapter.getItemCount());
        // Before anything is typed, the rows show the sample text "Stylish Text".
        assertEquals(bold("Stylish Text"), text(row(tool.recyclerView, bold)));

        tool.inputText.setText("Hi 2");
        // row() lays the list out again, so the row that is bound now shows the typed text.
        View row = row(tool.recyclerView, bold);
        assertEquals(bold("Hi 2"), text(row));
        checkActions(activity, row, bold("Hi 2"));
        row.findViewById(R.id.info).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Every row reported while bound is recorded in the activity's preferences.
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).contains("Bold"));
    }

    @Test
    public void unlockedFontIsRecordedForOneDay() {
        BaseActivity activity = start(1);
        TextStyleFragment tool = (TextStyleFragment) activity.currentFragment;
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        // Cleared so that the entry read below can only come from this click.
        prefs.edit().clear().commit();
        // Taken before the click, so the stored startDate must lie between this value and the time
        // after the click.
        long before = System.currentTimeMillis();
        row(tool.recyclerView, font("Script")).findViewById(R.id.btnUnlock).performClick();

        JsonObject lock = new Gson().fromJson(prefs.getString("Script", null), JsonObject.class);
        assertEquals(1, lock.get("id").getAsInt());
        assertEquals("Script", lock.get("fontName").getAsString());
        long startDate = lock.get("startDate").getAsLong();
        assertTrue(startDate >= before && startDate <= System.currentTimeMillis());
        // 86400000 ms is 24 × 60 × 60 × 1000, one day from the start date.
        assertEquals(86400000L, lock.get("endDate").getAsLong() - startDate);
    }

    @Test
    public void textDecorationPairsStylesAroundTextAndRestylesWithChosenFont() {
        BaseActivity activity = start(2);
        assertEquals("Text Decoration", activity.toolbarTitle.getText().toString());
        FontFragment tool = (FontFragment) activity.currentFragment;
        String[] right = activity.getResources().getStringArray(R.array.Style_decore_right);
        String[] left = activity.getResources().getStringArray(R.array.Style_decore_left);
        // One row per style, the last pair included.
        assertEquals(right.length, tool.fontAdapter.getItemCount());
        for (int i = 0; i < right.length; i++) {
            // Each row wraps the text with right[i] in front and left[i] behind, as the array
            // names stand.
            assertEquals(right[i] + "Stylish Text" + left[i], text(row(tool.recyclerView, i)));
        }

        tool.inputText.setText("Hi");
        // Tapping the Bold row of the font list restyles the typed text inside every decoration,
        // shown here with row 2.
        row(activity.findViewById(R.id.rv_fonts), font("Bold")).performClick();
        View row = row(tool.recyclerView, 2);
        assertEquals(right[2] + bold("Hi") + left[2], text(row));
        checkActions(activity, row, right[2] + bold("Hi") + left[2]);
    }

    @Test
    public void textRepeaterRepeatsAndRestylesOutput() {
        BaseActivity activity = start(3);
        assertEquals("Text Repeater", activity.toolbarTitle.getText().toString());
        RepeaterFragment tool = (RepeaterFragment) activity.currentFragment;
        tool.inputText.setText("ab");
        tool.repeatButton.performClick();
        // The first tap moves the count from 1 to 2, so the label reads 2X and the output is two
        // copies joined by one space.
        assertEquals("Repeat 2X", tool.repeatButton.getText().toString());
        assertEquals("ab ab", tool.outputText.getText().toString());

        // Choosing Bold restyles the output but keeps the count at 2.
        row(activity.findViewById(R.id.rvTextList), font("Bold")).performClick();
        String output = String.join(" ", Collections.nCopies(2, bold("ab")));
        assertEquals(output, tool.outputText.getText().toString());
        tool.copyButton.performClick();
        assertEquals(output, clip(activity));
        tool.shareButton.performClick();
        assertEquals(output, sent(activity, null));
        tool.whatsappButton.performClick();
        assertEquals(output, sent(activity, "com.whatsapp"));
    }

    @Test
    public void repeatCyclesTwoToTenThenOneGivingThatManyCopies() {
        RepeaterFragment tool = (RepeaterFragment) start(3).currentFragment;
        tool.inputText.setText("x");
        // After 10 the count wraps to 1; splitting on spaces gives the copy count because "x"
        // contains no space itself.
        for (int n : new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 1, 2}) {
            tool.repeatButton.performClick();
            assertEquals("Repeat " + n + "X", tool.repeatButton.getText().toString());
            assertEquals(n, tool.outputText.getText().toString().split(" ").length);
        }
    }

    @Test
    public void repeaterActionsOnEmptyInputOnlyAskForText() {
        BaseActivity activity = start(3);
        RepeaterFragment tool = (RepeaterFragment) activity.currentFragment;
        // Each of the four buttons on empty input adds exactly one toast with the same prompt.
        for (View button : new View[]{tool.copyButton, tool.repeatButton, tool.shareButton, tool.whatsappButton}) {
            int toasts = ShadowToast.shownToastCount();
            button.performClick();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("Please type your text first", ShadowToast.getTextOfLatestToast());
        }
        // The count is still 1, nothing was copied or started, and the output stays empty.
        assertEquals(1, tool.repeatCount);
        assertEquals("", tool.outputText.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    @Test
    public void bigTextDrawsEachLetterInTenArtStyles() throws Exception {
        // The art styles load in the background, so this polls up to 500 × 10 ms, 5 seconds, for
        // all ten.
        for (int i = 0; i < 500 && (FontsArtGenerator.fontsArtModels == null || FontsArtGenerator.fontsArtModels.size() < 10); i++) {
            Thread.sleep(10);
        }
        // Shipped art: ten styles, every letter drawn on five lines.
        assertEquals(10, FontsArtGenerator.fontsArtModels.size());
        for (FontsArtModel art : FontsArtGenerator.fontsArtModels) {
            // getFields lists the public fields A to Z, and the field name is used as the failure
            // message.
            for (Field letter : FontsArtModel.class.getFields()) {
                assertEquals(letter.getName(), 5, ((String) letter.get(art)).split("\n").length);
            }
        }

        BaseActivity activity = start(4);
        assertEquals("Big Text", activity.toolbarTitle.getText().toString());
        GalraTixFragment tool = (GalraTixFragment) activity.currentFragment;
        // Under a Turkish locale too, a small i is drawn as the art's I.
        Locale locale = Locale.getDefault();
        // Under tr-TR, a locale-dependent toUpperCase turns i into a dotted capital I, not I, so
        // this locale exposes code that depends on it.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            tool.inputText.setText("Hi");
            assertEquals(10, tool.fontAdapter.getItemCount());
            for (int i = 0; i < 10; i++) {
                FontsArtModel art = FontsArtGenerator.fontsArtModels.get(i);
                // Every letter's art follows a CR LF pair, so "Hi" becomes CR LF, H's art, CR LF,
                // I's art.
                assertEquals("\r\n" + art.H + "\r\n" + art.I, text(row(tool.recyclerView, i)));
            }
        } finally {
            // Restored in finally so that a failure here does not leave the Turkish locale for
            // later tests.
            Locale.setDefault(locale);
        }
        View row = row(tool.recyclerView, 3);
        // The expected text is the row's own, so this checks only that every action passes it on
        // unchanged.
        checkActions(activity, row, text(row));
    }

    @Test
    public void symbolsSheetAppendsTappedSymbolToInput() throws Exception {
        // Type 3 is the repeater, whose input receives the tapped symbol.
        BaseActivity activity = start(3);
        // The symbols model arrives from the stub server in the background; this waits up to 5
        // seconds for it.
        for (int i = 0; i < 500 && BaseActivity.symbolsModel == null; i++) {
            Thread.sleep(10);
        }
        RepeaterFragment tool = (RepeaterFragment) activity.currentFragment;
        tool.inputText.setText("a");
        activity.findViewById(R.id.btn_emoji).performClick();
        // Lets the posted show of the bottom sheet run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.bottomSheetDialog.isShowing());

        SymbolsModel model = BaseActivity.symbolsModel;
        TabLayout tabs = activity.bottomSheetDialog.findViewById(R.id.tablayout);
        assertEquals(model.data.categories.size(), tabs.getTabCount());
        // The stub's first category is named Stars.
        assertEquals("Stars", tabs.getTabAt(0).getText().toString());
        ViewPager pager = activity.bottomSheetDialog.findViewById(R.id.pager);
        // Lays out the pager so that its first pages are created; after moving to page 1 it is
        // laid out again.
        row(pager, 0);
        pager.setCurrentItem(1);
        row(pager, 0);
        Fragment sheet = activity.getSupportFragmentManager().findFragmentById(R.id.sheetFragment);
        SymbolsModel.DataBean.CategoriesBean hearts = model.data.categories.get(1);
        for (Fragment page : sheet.getChildFragmentManager().getFragments()) {
            // The identity check picks the page that holds the hearts list, since the pager also
            // keeps neighbouring pages alive.
            if (((SymbolsFragment) page).symbols == hearts.symboll) {
                row(((SymbolsFragment) page).recyclerView, 1).performClick();
            }
        }
        // The tapped symbol is appended after the "a" already typed.
        assertEquals("a" + hearts.symboll.get(1).content, tool.inputText.getText().toString());
    }

    @Test
    public void symbolsPageGetsItsListAndListenerBackWhenRecreated() throws Exception {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("type", 3)).setup();
        for (int i = 0; i < 500 && BaseActivity.symbolsModel == null; i++) {
            Thread.sleep(10);
        }
        SymbolsModel model = BaseActivity.symbolsModel;
        // The page for category 1, added under a tag so that it can be found after the activity is
        // rebuilt.
        Fragment page = new BaseActivity.SymbolsPagerAdapter(controller.get().getSupportFragmentManager(), model).getItem(1);
        controller.get().getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();

        // recreate destroys the activity and builds a new one, and the fragment manager restores
        // the page into it.
        controller.recreate();
        SymbolsFragment restored = (SymbolsFragment) controller.get().getSupportFragmentManager().findFragmentByTag("page");
        // A new page object, yet it has the category's full list and the new activity as its
        // listener.
        assertNotSame(page, restored);
        assertEquals(model.data.categories.get(1).symboll.size(), restored.adapter.getItemCount());
        assertSame(controller.get(), restored.listener);
    }

    @Test
    public void formatterMapsLettersAndDigitsFromKeyboardFontData() {
        Context context = RuntimeEnvironment.getApplication();
        // Letters and digits become bold while the space is kept.
        assertEquals(bold("Ab 09"), new FontTextFormatter("Ab 09", "Bold", context).format());
        // Without capitals a font gives its small letter, upper-cased where Unicode has a capital.
        String squaredA = new String(Character.toChars(0x1F130));
        // Lower-case a and capital A give the same character, so two squared A characters result.
        assertEquals(squaredA + squaredA, new FontTextFormatter("aA", "Squared", context).format());
        // Plain returns the text unchanged.
        assertEquals("Ab", new FontTextFormatter("Ab", "Plain", context).format());
    }

    @Test
    public void formatterKeepsWhatTheFontDoesNotMap() {
        Context context = RuntimeEnvironment.getApplication();
        String squaredA = new String(Character.toChars(0x1F130));
        // Squared has no digits.
        assertEquals(squaredA + "7é!", new FontTextFormatter("a7é!", "Squared", context).format());
        // An unknown font name leaves the whole text as it is.
        assertEquals("Abc", new FontTextFormatter("Abc", "No such font", context).format());
    }
}
