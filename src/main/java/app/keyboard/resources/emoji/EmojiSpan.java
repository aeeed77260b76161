/*
 * Gives DynamicDrawableSpan a square drawable, loaded on first use, which it draws aligned to the
 * text baseline.
 */
package app.keyboard.resources.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.core.content.ContextCompat;

/**
 * Draws an emoji drawable in place of its characters, size pixels square.
 */
public class EmojiSpan extends DynamicDrawableSpan {
    public final Context context;
    public final int resourceId;
    public final int size;
    public Drawable drawable;

    public EmojiSpan(Context context, int resourceId, int size) {
        super(DynamicDrawableSpan.ALIGN_BASELINE);
        this.context = context;
        this.resourceId = resourceId;
        this.size = size;
    }

    @Override
    public Drawable getDrawable() {
        // The drawable is loaded once and cached, so later layout passes reuse it. The bounds set
        // its drawn size; for example, size 48 gives a 48 by 48 box.
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, resourceId);
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }
}
