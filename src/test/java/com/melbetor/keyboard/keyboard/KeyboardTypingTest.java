/*
 * Exercises the keyboard service end to end under Robolectric: each test starts the keyboard
 * through the base class, then presses keys by index, by code or by raw touch events on the shown
 * view. It then checks the editor's text, the keyboard's shift state, the open accents panel, and
 * the sounds and haptics produced. Two shadows replace AudioManager.playSoundEffect and
 * View.performHapticFeedback with recorders. Their static lists outlive a test, so setUp empties
 * them before each one.
 */
package com.melbetor.keyboard.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.keyboard.ui.KeyboardLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowView;

/**
 * Drives the SoftKeyboard service as the system does: created, its input view shown for an
 * editor's InputConnection, and keys touched on its AppKeyboardView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {KeyboardTypingTest.SoundEffects.class, KeyboardTypingTest.Haptics.class})
public class KeyboardTypingTest extends KeyboardServiceTestBase {

    /** Records the key sounds that AudioManager is asked to play. */
    @Implements(AudioManager.class)
    public static class SoundEffects extends ShadowAudioManager {
        /**
         * Static because Robolectric creates shadow instances itself, so the test reads the list
         * through the class; it fills in call order, one entry per playSoundEffect call.
         */
        static final List<Integer> played = new ArrayList<>();

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            // Only the effect type is kept and the volume is dropped, so assertions compare
            // sequences of effect constants.
            played.add(effectType);
        }
    }

    /** Records the haptic feedback that views perform. */
    @Implements(View.class)
    public static class Haptics extends ShadowView {
        static final List<Integer> performed = new ArrayList<>();

        @Implementation
        protected boolean performHapticFeedback(int feedbackConstant, int flags) {
            performed.add(feedbackConstant);
            // Reports the feedback as performed without doing anything else.
            return true;
        }
    }

    // Letters in key order of the top two letter rows: q is key 0 and l is key 18.
    private static final String ROW1_2 = "qwertyuiopasdfghjkl";
    // Bottom-row letters, which type() places from key 20, so z is key 20 and m is key 26; type()
    // never presses key 19 for a letter in either string.
    private static final String ROW3 = "zxcvbnm";

    // Action ids the editor reports, in order; JUnit makes a new instance per test, so each test
    // starts with an empty list.
    private final List<Integer> editorActions = new ArrayList<>();

    @Before
    public void setUp() {
        // Both lists are static, so entries from an earlier test would otherwise be counted here.
        SoundEffects.played.clear();
        Haptics.performed.clear();
    }

    @Override
    protected void setUpEditor(EditText editor) {
        // Declares Send as the editor's action, which the key with code -4 is then expected to
        // deliver as IME_ACTION_SEND.
        editor.setImeActionLabel("Send", EditorInfo.IME_ACTION_SEND);
        // The listener records the id and returns add's result, true, so the action counts as
        // handled.
        editor.setOnEditorActionListener((v, actionId, event) -> editorActions.add(actionId));
    }

    /** Taps the letters by their place on the qwerty layout. */
    private void type(String letters) {
        for (char c : letters.toCharArray()) {
            int i = ROW1_2.indexOf(c);
            // Example: 'h' is at 15 in ROW1_2 and is pressed as key 15; 'z' is not there, so it
            // becomes 20 + 0 = 20. A character in neither string gives 20 + -1 = 19.
            pressKey(i >= 0 ? i : 20 + ROW3.indexOf(c));
        }
    }

    private String text() {
        return editor.getText().toString();
    }

    @Test
    public void touchingKeysTypesIntoTheEditor() {
        startKeyboard();
        type("hi");
        pressCode(' ');
        type("qz");
        // Code -5 removes the 'z' just typed, leaving "hi q".
        pressCode(-5);
        assertEquals("hi q", text());
        pressCode(-4);
        assertEquals(List.of(EditorInfo.IME_ACTION_SEND), editorActions);
    }

    @Test
    public void shiftIsOneShotAndADoubleTapWithin500msLocksCaps() throws InterruptedException {
        startKeyboard();
        KeyboardLayout.Key shift = keyWithCode(-1);
        // Two taps 600 ms apart: the shift is released after one letter.
        tap(view, shift);
        // 600 ms is longer than the 500 ms double-tap window, so the second tap counts as a fresh
        // single tap.
        Thread.sleep(600);
        tap(view, shift);
        type("ab");
        Thread.sleep(600);
        // A double tap locks the capitals.
        tap(view, shift);
        tap(view, shift);
        type("cd");
        assertTrue(view.getKeyboard().capsLock);
        // The next tap after a double tap starts a one-shot shift again.
        tap(view, shift);
        type("ef");
        // Traced: A comes from the one-shot shift and b is lower case; C and D come from caps
        // lock; E comes from the new one-shot shift and f is lower case.
        assertEquals("AbCDEf", text());
        // No shift state is left once the last one-shot letter is typed.
        assertFalse(view.getKeyboard().modifierState);
    }

    @Test
    public void modeKeysSwitchBetweenQwertyAndTheTwoSymbolLayouts() {
        startKeyboard();
        pressCode(-2);
        pressKey(1);
        pressCode(-102);
        pressKey(0);
        pressCode(-102);
        pressKey(0);
        pressCode(-102);
        pressCode(-2);
        type("w");
        pressCode(-2);
        pressCode(-2);
        type("e");
        // Three symbols, then w and e. The -2 after the last -102 lands back on letters, and the
        // pair of -2 presses before e goes out to symbols and back again.
        assertEquals("1[0we", text());
    }

    @Test
    public void liftingOffTheKeyEndsThePressAndRestoresItsBackground() {
        startKeyboard();
        type("qwerty");
        KeyboardLayout.Key delete = keyWithCode(-5);
        // The resource id the background drawable was created from; comparing it later shows
        // whether the pressed look was undone.
        int resting = shadowOf(delete.background).getCreatedFromResId();
        // Delete repeats while held; lifted below every key, it stops at the one delete.
        touch(view, delete, MotionEvent.ACTION_DOWN);
        long now = SystemClock.uptimeMillis();
        // Released at the key's x but 10000 px below its top, so the lift lands on no key.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, delete.left, delete.top + 10000, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
        // 2000 ms of looper time would let a repeat that was still running delete more letters; a
        // single delete leaves "qwert".
        idleFor(2000);
        assertEquals("qwert", text());
        assertEquals(resting, shadowOf(delete.background).getCreatedFromResId());
        // Slid on to a letter and lifted there, delete gets its background back too.
        touch(view, delete, MotionEvent.ACTION_DOWN);
        touch(view, view.keys[0], MotionEvent.ACTION_MOVE);
        touch(view, view.keys[0], MotionEvent.ACTION_UP);
        idle();
        assertEquals(resting, shadowOf(delete.background).getCreatedFromResId());
        // And so after a cancel.
        touch(view, delete, MotionEvent.ACTION_DOWN);
        touch(view, delete, MotionEvent.ACTION_CANCEL);
        assertEquals(resting, shadowOf(delete.background).getCreatedFromResId());
    }

    // Holds the key for 750 ms of looper time before lifting, which the tests rely on to count as
    // a long press. It asserts that the accents panel opened and returns that panel's view for
    // tapping.
    private AppKeyboardView longPress(KeyboardLayout.Key key) {
        touch(view, key, MotionEvent.ACTION_DOWN);
        idleFor(750);
        touch(view, key, MotionEvent.ACTION_UP);
        idle();
        assertTrue(view.miniKeyboardShowing);
        return view.miniKeyboardView;
    }

    @Test
    public void longPressOpensTheAccentsOfTheKey() {
        startKeyboard();
        AppKeyboardView accents = longPress(view.keys[2]);
        // Key 2 is e on the qwerty rows, so the label of its first accent starts with e.
        assertEquals("e\u0302", accents.keys[0].label.toString());
        tap(accents, accents.keys[0]);
        // Choosing an accent closes the panel.
        assertFalse(view.miniKeyboardShowing);
        // The period key's accents show on a dotted circle and send the accent alone.
        accents = longPress(keyWithCode('.'));
        assertEquals("\u25cc\u0323", accents.keys[0].label.toString());
        tap(accents, accents.keys[0]);
        // The text is the e with its mark from the first panel, followed by the lone mark from the
        // period key's panel, without the dotted circle shown on that key's label.
        assertEquals("e\u0302\u0323", text());
    }

    @Test
    public void keySoundsFollowTheSoundOptionAndLongPressVibrates() {
        startKeyboard();
        type("a");
        pressCode(-5);
        pressCode(' ');
        pressCode(-4);
        // One effect per kind of key, in press order: letter click, delete, space, return.
        assertEquals(List.of(AudioManager.FX_KEY_CLICK, AudioManager.FX_KEYPRESS_DELETE,
                AudioManager.FX_KEYPRESS_SPACEBAR, AudioManager.FX_KEYPRESS_RETURN), SoundEffects.played);

        // Turns the sound option off in the preferences the service reads; commit writes
        // synchronously, so the next key press already sees the change.
        service.getSharedPreferences("fk_preference", Context.MODE_PRIVATE).edit()
                .putBoolean("soundOptionKey", false).commit();
        SoundEffects.played.clear();
        type("a");
        longPress(view.keys[2]);
        assertTrue(SoundEffects.played.isEmpty());
        // Only the long press vibrates; none of the taps in this test recorded any haptic
        // feedback.
        assertEquals(List.of(HapticFeedbackConstants.VIRTUAL_KEY), Haptics.performed);
    }
}
