package com.melbetor.keyboard.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.ioskeyboard.iphonekeyboardi.R;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Starts SoftKeyboard as the system does for a focused editor: the service is created, input is
 * started on the editor's InputConnection (which initializes the interface), and the input view
 * is made, set and started as showWindow would do once the IME window is up.
 */
public abstract class KeyboardServiceTestBase {
    protected EditText editor;
    protected EditorInfo info;
    protected SoftKeyboard service;
    protected View input;
    protected AppKeyboardView view;

    protected void startKeyboard() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        editor = new EditText(activity);
        activity.setContentView(editor);
        editor.requestFocus();
        info = new EditorInfo();
        InputConnection connection = editor.onCreateInputConnection(info);
        service = Robolectric.setupService(SoftKeyboard.class);
        InputMethod inputMethod = (InputMethod) service.onCreateInputMethodInterface();
        inputMethod.startInput(connection, info);
        input = service.onCreateInputView();
        service.setInputView(input);
        service.onStartInputView(info, false);
        idle();
        view = input.findViewById(R.id.appKeyboardView);
    }

    /** The editor is focused again: the input view starts anew. */
    protected void restartInputView() {
        service.onStartInputView(info, true);
        idle();
    }

    /** Releases the key at keyIndex, as the keyboard view does at the end of a touch. */
    protected void pressKey(int keyIndex) {
        app.keyboard.ui.KeyboardLayout.Key key = view.keys[keyIndex];
        view.dispatchKey(keyIndex, key.left + key.width / 2, key.top + key.height / 2, SystemClock.uptimeMillis());
        idle();
    }

    /** Releases the first key whose primary code is code. */
    protected void pressCode(int code) {
        for (int i = 0; i < view.keys.length; i++) {
            if (view.keys[i].codes[0] == code) {
                pressKey(i);
                return;
            }
        }
        throw new AssertionError("no key with code " + code);
    }

    protected <T extends View> T find(int id) {
        return input.findViewById(id);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
