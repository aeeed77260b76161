package com.melbetor.keyboard.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The view in the layouts that shows a native ad: setNativeAd puts the ad's headline in it.
 */
public class TemplateView extends FrameLayout {
    public e.f.b.a.a.b0.b_2 nativeAd;
    public final TextView headlineView;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headlineView = new TextView(context);
        addView(headlineView);
    }

    public void setNativeAd(e.f.b.a.a.b0.b_2 nativeAd) {
        this.nativeAd = nativeAd;
        headlineView.setText(nativeAd.getHeadline());
    }
}
