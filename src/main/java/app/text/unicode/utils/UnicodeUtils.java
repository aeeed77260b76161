package app.text.unicode.utils;

import android.content.Context;

import app.util.keys.text.KeyLabels;

/**
 * Code point helpers of the keyboard service, and the font index it saves.
 */
public final class UnicodeUtils {

    /**
     * One code point as text; supplementary ones become a surrogate pair.
     */
    public static String codePointToString(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /**
     * Code points joined into one string.
     */
    public static String joinCodePoints(int[] codePoints) {
        return new String(codePoints, 0, codePoints.length);
    }

    /**
     * The font index that selectFont stored, or -1 when none was stored.
     */
    public static int savedFontIndex(Context context) {
        return context.getSharedPreferences("selectedPositionKey", Context.MODE_PRIVATE).getInt("selectedPositionKey", -1);
    }

    /**
     * Theme 15's text colour for the font card at this index, the same colour its keys get by
     * index.
     */
    public static int themeColorFor(int index) {
        return KeyLabels.getKeyLabelNeon(index);
    }
}
