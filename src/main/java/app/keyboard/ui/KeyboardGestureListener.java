package app.keyboard.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.melbetor.keyboard.keyboard.AppKeyboardView;

/**
 * Listens for keyboard gestures; onFling always returns false, reporting the fling as not handled.
 */
public class KeyboardGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final AppKeyboardView keyboardView;

    public KeyboardGestureListener(AppKeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    // The fling values are computed but no fling is acted on
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // With flings disabled, or no first event, the method returns before reading either event.
        if (keyboardView.flingDisabled || e1 == null) return false;
        float absX = Math.abs(velocityX);
        float absY = Math.abs(velocityY);
        float flingX = e2.getX() - e1.getX();
        float flingY = e2.getY() - e1.getY();
        int halfWidth = keyboardView.getWidth() / 2;
        int halfHeight = keyboardView.getHeight() / 2;
        return false;
    }

}
