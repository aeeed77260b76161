package com.melbetor.keyboard.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ioskeyboard.iphonekeyboardi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 3: the font bar and the font list panel put a font of assets/xmlfonts onto the keys, and
 * typed letters come out in it. Keys 0..18 and 20..26 of qwerty carry the font's letters in
 * keyboard order; key 19 is shift.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardFontsTest extends KeyboardServiceTestBase {

    private static final int Q = 0, W = 1, E = 2, SHIFT = 19;

    private TextView fontCard(int index) {
        LinearLayout bar = find(R.id.fontsContainer);
        return (TextView) ((CardView) bar.getChildAt(index)).getChildAt(0);
    }

    private int savedFontIndex() {
        return service.getSharedPreferences("selectedPositionKey", Context.MODE_PRIVATE).getInt("selectedPositionKey", -1);
    }

    private static String text(int... codePoints) {
        return new String(codePoints, 0, codePoints.length);
    }

    @Test
    public void fontBarSelectsAFontWhoseLettersAndCapitalsAreTyped() {
        startKeyboard();
        LinearLayout bar = find(R.id.fontsContainer);
        // One card per entry of fontNames.xml: 107 fonts and the rating entry, labelled from the
        // entry's code points.
        assertEquals(108, bar.getChildCount());
        assertEquals("\uD835\uDC00\uD835\uDC1B\uD835\uDC1C", fontCard(4).getText().toString());

        fontCard(4).performClick();
        assertEquals(4, savedFontIndex());
        pressKey(Q);
        pressKey(SHIFT);
        pressKey(W);
        pressKey(E);
        // Mathematical bold q, W (under the one-shot shift), e.
        assertEquals(text(0x1D42A, 0x1D416, 0x1D41E), editor.getText().toString());

        // The last entry opens the rating page instead of selecting a font.
        fontCard(107).performClick();
        Intent rating = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rating.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + service.getPackageName()), rating.getData());
        assertEquals(4, savedFontIndex());
    }

    @Test
    public void logoButtonOpensTheFontListWhoseTapSelectsTheFont() {
        startKeyboard();
        View logo = find(R.id.fk_logo_button);
        long now = SystemClock.uptimeMillis();
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0));
        assertEquals(View.VISIBLE, find(R.id.llFontStyle).getVisibility());
        RecyclerView list = find(R.id.fontListBoard);
        assertEquals(108, list.getAdapter().getItemCount());

        input.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        input.layout(0, 0, input.getMeasuredWidth(), input.getMeasuredHeight());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(7);
        assertNotNull(row);
        row.itemView.findViewById(R.id.textView).performClick();
        idleFor(200);
        assertEquals(7, savedFontIndex());
        pressKey(Q);
        // Fullwidth q.
        assertEquals("\uFF51", editor.getText().toString());
    }

    @Test
    public void digitsComeFromTheFontOrAreAppendedWhenItHasNone() {
        startKeyboard();
        // Font 1 has letters only: the numeric board gets the plain digits 0..9.
        pressCode(-2);
        assertEquals(48, view.keys[0].codes[0]);
        assertEquals(57, view.keys[9].codes[0]);
        pressCode(-2);

        // Font 4 has its own digits after the letters.
        fontCard(4).performClick();
        pressCode(-2);
        assertEquals(0x1D7CE, view.keys[0].codes[0]);
        pressKey(9);
        assertEquals(text(0x1D7D7), editor.getText().toString());
    }

    @Test
    public void fontWithoutCapitalsKeepsItsLettersUnderShift() {
        startKeyboard();
        // Font 3 (squared) has no codeCap: selecting it and shift leave its letters on the keys.
        fontCard(3).performClick();
        assertEquals(0x1F140, view.keys[Q].codes[0]);
        pressKey(SHIFT);
        pressKey(Q);
        pressKey(W);
        assertEquals(text(0x1F140, 0x1F146), editor.getText().toString());
    }
}
