/*
 * Handles a key click by closing the keyboard's popup and then sending the key code fixed at
 * construction, in that order.
 */
package app.keyboard.ui;

import android.view.View;

import com.melbetor.keyboard.keyboard.SoftKeyboard;

public class KeyClickListener implements View.OnClickListener {
    public final SoftKeyboard keyboard;
    public final int keyCode;

    public KeyClickListener(SoftKeyboard keyboard, int keyCode) {
        this.keyboard = keyboard;
        this.keyCode = keyCode;
    }

    @Override
    public void onClick(View view) {
        keyboard.hidePopup();
        keyboard.sendKeyCode(keyCode);
    }
}
