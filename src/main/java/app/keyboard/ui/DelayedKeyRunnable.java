package app.keyboard.ui;

import com.melbetor.keyboard.keyboard.SoftKeyboard$PopupHandler$HideTask;

public class DelayedKeyRunnable implements Runnable {
    public final SoftKeyboard$PopupHandler$HideTask owner;
    public final int keyCode;

    public DelayedKeyRunnable(SoftKeyboard$PopupHandler$HideTask owner, int keyCode) {
        this.owner = owner;
        this.keyCode = keyCode;
    }

    @Override
    public final void run() {
        // 8 is View.GONE. The view is hidden before keyCode is sent.
        owner.val$view.setVisibility(8);
        owner.this$1.this$0.sendKeyCode(keyCode);
    }
}
