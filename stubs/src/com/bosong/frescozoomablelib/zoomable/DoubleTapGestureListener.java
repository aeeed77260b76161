// Stand-in for the Fresco zoomable view library (not served): its double-tap listener, which
// zooms the view to 2x at the tapped point, or back to 1x when it is zoomed.
package com.bosong.frescozoomablelib.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final ZoomableDraweeView view;

    public DoubleTapGestureListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        view.zoomBy(view.getScale() > 1f ? 1f / view.getScale() : 2f, event.getX(), event.getY());
        return true;
    }
}
