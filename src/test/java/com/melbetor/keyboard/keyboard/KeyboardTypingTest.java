package com.melbetor.keyboard.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.keyboard.ui.KeyboardLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
public class KeyboardTypingTest {

    /** Records the key sounds that AudioManager is asked to play. */
    @Implements(AudioManager.class)
    public static class SoundEffects extends ShadowAudioManager {
        static final List<Integer> played = new ArrayList<>();

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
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
            return true;
        }
    }

    private static final String ROW1_2 = "qwertyuiopasdfghjkl";
    private static final String ROW3 = "zxcvbnm";

    private SoftKeyboard service;
    private EditText editor;
    private AppKeyboardView view;
    private final List<Integer> editorActions = new ArrayList<>();

    @Before
    public void setUp() {
        SoundEffects.played.clear();
        Haptics.performed.clear();
    }

    private void startKeyboard() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        editor = new EditText(activity);
        editor.setImeActionLabel("Send", EditorInfo.IME_ACTION_SEND);
        editor.setOnEditorActionListener((v, actionId, event) -> editorActions.add(actionId));
        activity.setContentView(editor);
        editor.requestFocus();
        EditorInfo info = new EditorInfo();
        service = Robolectric.setupService(SoftKeyboard.class);
        service.onCreateInputMethodInterface();
        service.getCurrentInputConnection();
        service.onStartInput(info, false);
        idle();
        view = service.getWindow().findViewById(com.ioskeyboard.iphonekeyboardi.R.id.appKeyboardView);
        assertNotNull(view);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(AppKeyboardView target, KeyboardLayout.Key key, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                key.left + key.width / 2f, key.top + key.height / 2f, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(AppKeyboardView target, KeyboardLayout.Key key) {
        touch(target, key, MotionEvent.ACTION_DOWN);
        touch(target, key, MotionEvent.ACTION_UP);
        idle();
    }

    private KeyboardLayout.Key keyWithCode(int code) {
        for (KeyboardLayout.Key key : view.keys) {
            if (key.codes[0] == code) return key;
        }
        throw new AssertionError("no key " + code);
    }

    /** Taps the letters by their place on the qwerty layout. */
    private void type(String letters) {
        for (char c : letters.toCharArray()) {
            int i = ROW1_2.indexOf(c);
            tap(view, view.keys[i >= 0 ? i : 20 + ROW3.indexOf(c)]);
        }
    }

    private String text() {
        return editor.getText().toString();
    }

    @Test
    public void touchingKeysTypesIntoTheEditor() {
        startKeyboard();
        type("hi");
        tap(view, keyWithCode(' '));
        type("qz");
        tap(view, keyWithCode(-5));
        assertEquals("hi q", text());
        tap(view, keyWithCode(-4));
        assertEquals(List.of(EditorInfo.IME_ACTION_SEND), editorActions);
    }
}
