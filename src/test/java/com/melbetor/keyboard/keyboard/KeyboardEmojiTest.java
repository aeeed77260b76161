/*
 * Runs the keyboard service through the base class, presses the key whose primary code is 204 to
 * show the emoji panel, then drives its category icons, grid cells, delete and hide buttons,
 * checking the editor's text after each step. tapEmoji builds a cell straight from the grid's
 * adapter, sends it a down and an up touch, and returns that adapter's item, so the test compares
 * what was committed with what the adapter holds. Every test must call startKeyboard first,
 * because find looks inside the service's input view.
 */
package com.melbetor.keyboard.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import app.emoji.lists.FoodEmojis;
import app.emoji.lists.PeopleEmojis;
import app.emoji.lists.SportsEmojis;
import app.emoji.lists.SymbolEmojis2;
import app.fonts.ui.EmojiAdapter;
import app.ime.core.data.emoji.CarEmojis;
import app.ime.core.data.emoji.ElectronicsEmojis;
import app.ime.core.data.emoji.FlowerEmojis;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.emoji.emoji.Emoji;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: code 204 opens the emoji panel, each category icon shows its list, a tapped emoji is
 * committed as shown, and the panel's delete and hide buttons work.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardEmojiTest extends KeyboardServiceTestBase {

    /** Lifts a finger from the grid cell at position, which is when EmojiAdapter commits. */
    private Emoji tapEmoji(int position) {
        GridView grid = find(R.id.gridViewEmoji);
        EmojiAdapter adapter = (EmojiAdapter) grid.getAdapter();
        // A null convertView makes the adapter build a fresh cell, so no laid-out grid is needed
        // to get one.
        View cell = adapter.getView(position, null, grid);
        long now = SystemClock.uptimeMillis();
        // Both events share one timestamp and the point (1, 1) inside the cell; the down has to
        // come before the up, which is when the commit happens.
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0));
        // The item is read from the same adapter and position as the cell, so it is the emoji that
        // cell stood for.
        return adapter.getItem(position);
    }

    @Test
    public void eachCategoryShowsItsListAndCommitsTheEmojiShown() {
        startKeyboard();
        View panel = find(R.id.llEmojiView);
        assertEquals(View.GONE, panel.getVisibility());
        pressCode(204);
        assertEquals(View.VISIBLE, panel.getVisibility());

        int[] icons = {R.id.emojisPeople, R.id.emojisFlower, R.id.emojisFood, R.id.emojisBell,
                R.id.emojisCar, R.id.emojisElectronics, R.id.emojisSymbol};
        // Paired with icons index by index: the bell icon goes with SportsEmojis.
        Emoji[][] lists = {PeopleEmojis.emojis, FlowerEmojis.emojis, FoodEmojis.emojis, SportsEmojis.emojis,
                CarEmojis.emojis, ElectronicsEmojis.emojis, SymbolEmojis2.emojis};
        // The editor is never cleared between categories, so after the second pass it must hold
        // both tapped emojis in order.
        StringBuilder typed = new StringBuilder();
        for (int i = 0; i < icons.length; i++) {
            find(icons[i]).performClick();
            GridView grid = find(R.id.gridViewEmoji);
            assertEquals(lists[i].length, grid.getAdapter().getCount());
            // assertSame checks identity, so the adapter must hold the category's own array
            // entries, not copies.
            assertSame(lists[i][0], grid.getAdapter().getItem(0));
            // The last cell: a list that doesn't line up with the one shown fails here.
            typed.append(tapEmoji(lists[i].length - 1).getEmoji());
            assertEquals(typed.toString(), editor.getText().toString());
        }

        find(R.id.hideEmojiView).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void deleteRemovesOneCharacterOrOneSurrogatePair() {
        startKeyboard();
        pressCode(204);
        // Four chars: 'a', one single-char symbol, and a two-char surrogate pair; the cursor is
        // put at the end.
        editor.setText("a\u2764\uD83D\uDE00");
        editor.setSelection(editor.length());
        View delete = find(R.id.emojisDelete);
        delete.performClick();
        // The first delete drops both chars of the pair (length 4 to 2), not just the low
        // surrogate.
        assertEquals("a\u2764", editor.getText().toString());
        delete.performClick();
        assertEquals("a", editor.getText().toString());
        delete.performClick();
        assertEquals("", editor.getText().toString());
        // Nothing before the cursor: nothing happens.
        delete.performClick();
        assertEquals("", editor.getText().toString());
    }
}
