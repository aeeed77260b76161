package app.util.keys.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import com.ioskeyboard.iphonekeyboardi.R;

/**
 * Key labels from code points, and the per-key colours and backgrounds of themes 15 and 28, picked
 * by key index.
 */
public final class KeyLabels {

    /**
     * The colours that themes 15 and 28 cycle through, one per index.
     */
    public static final int[] CYCLE_COLORS = {
            R.color.theme_28_color1, R.color.theme_28_color2, R.color.theme_28_color3,
            R.color.theme_28_color4, R.color.theme_28_color5, R.color.theme_28_color6,
            R.color.theme_28_color7, R.color.theme_28_color8, R.color.theme_28_color9,
            R.color.theme_28_color10,
    };

    public static String codeToLabel(int code) {
        return new String(Character.toChars(code));
    }

    public static CharSequence codesToLabel(int[] codes) {
        return new String(codes, 0, codes.length);
    }

    /**
     * Theme 15 (neon): the text colour resource of the key at this index.
     */
    public static int getKeyLabelNeon(int index) {
        return CYCLE_COLORS[index % CYCLE_COLORS.length];
    }

    /**
     * Theme 15 (neon): a dark key outlined in the key's own text colour.
     */
    public static Drawable getKeyBackgroundNeon(int index, Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12f);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(3, ContextCompat.getColor(context, getKeyLabelNeon(index)));
        return drawable;
    }

    /**
     * Theme 28: a key filled with the colour of its index.
     */
    public static Drawable getKeyBackgroundFilled(int index, Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12f);
        drawable.setColor(ContextCompat.getColor(context, CYCLE_COLORS[index % CYCLE_COLORS.length]));
        return drawable;
    }
}
