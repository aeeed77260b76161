package com.melbetor.keyboard.keyboard;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import app.keyboard.ui.KeyboardLayout;

import com.ioskeyboard.iphonekeyboardi.R;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts SoftKeyboard as the system does for a focused editor: the service is created, its window
 * gets a token, input is started on the editor's InputConnection and the window is shown, so the
 * input view is really attached and takes touches on its AppKeyboardView.
 */
public abstract class KeyboardServiceTestBase {
    protected EditText editor;
    protected EditorInfo info;
    protected SoftKeyboard service;
    protected View input;
    protected AppKeyboardView view;

    /** Called on the new editor before its InputConnection is made. */
    protected void setUpEditor(EditText editor) {
    }

    protected void startKeyboard() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        editor = new EditText(activity);
        setUpEditor(editor);
        activity.setContentView(editor);
        editor.requestFocus();
        info = new EditorInfo();
        InputConnection connection = editor.onCreateInputConnection(info);
        service = Robolectric.setupService(SoftKeyboard.class);
        InputMethod inputMethod = (InputMethod) service.onCreateInputMethodInterface();
        // The window token that the system's attachToken would hand the input method's window.
        ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
        inputMethod.startInput(connection, info);
        service.showWindow(true);
        // The editor's window keeps the input focus while the keyboard shows.
        controller.windowFocusChanged(true);
        idle();
        input = ReflectionHelpers.getField(service, "mInputView");
        view = find(R.id.appKeyboardView);
        assertNotNull(view);
    }

    /** The editor is focused again: the input view starts anew. */
    protected void restartInputView() {
        service.onStartInputView(info, true);
        idle();
    }

    protected static void touch(AppKeyboardView target, KeyboardLayout.Key key, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                key.left + key.width / 2f, key.top + key.height / 2f, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Touches the middle of key and lifts the finger. */
    protected static void tap(AppKeyboardView target, KeyboardLayout.Key key) {
        touch(target, key, MotionEvent.ACTION_DOWN);
        touch(target, key, MotionEvent.ACTION_UP);
        idle();
    }

    protected void pressKey(int keyIndex) {
        tap(view, view.keys[keyIndex]);
    }

    /** Taps the first key whose primary code is code. */
    protected void pressCode(int code) {
        tap(view, keyWithCode(code));
    }

    protected KeyboardLayout.Key keyWithCode(int code) {
        for (KeyboardLayout.Key key : view.keys) {
            if (key.codes[0] == code) return key;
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
