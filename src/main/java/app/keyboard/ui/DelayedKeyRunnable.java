/*
 * Runs as a deferred task that hides one view and then sends a fixed key code through the
 * keyboard; all three values are fixed at construction.
 */
package app.keyboard.ui;

import android.view.View;
import com.melbetor.keyboard.keyboard.SoftKeyboard;

public class DelayedKeyRunnable implements Runnable {
    public final SoftKeyboard owner;
    public final View view;
    public final int keyCode;

    public DelayedKeyRunnable(SoftKeyboard owner, View view, int keyCode) {
        this.owner = owner;
        this.view = view;
        this.keyCode = keyCode;
    }

    @Override
    public final void run() {
        // The view is hidden before keyCode is sent.
        view.setVisibility(View.GONE);
        owner.sendKeyCode(keyCode);
    }
}
