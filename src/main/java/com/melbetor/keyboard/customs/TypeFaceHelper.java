/*
 * Resolves the font for the custom views. It reads an integer from the customfont styled
 * attribute, maps it to the enum constant named by an underscore plus that number, and loads that
 * constant's asset file. Loaded typefaces go into one static table keyed by file name and shared
 * by both constants, so each file is read from assets only once.
 */
package com.melbetor.keyboard.customs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.ioskeyboard.iphonekeyboardi.R;

import java.util.Hashtable;

public class TypeFaceHelper {

    /**
     * Filled only by loadTypeface; a file name is added only after it loads successfully.
     */
    public static Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public static Typeface getTypeface(Context context, AttributeSet attrs, int defaultFont) {

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, new int[]{R.attr.customfont}, 0, 0);
            defaultFont = a.getInt(0, defaultFont);
            a.recycle();
        }
        // Only 0 and 1 name constants, so any other attribute value makes valueOf throw
        // IllegalArgumentException.
        return CustomTypeFace.valueOf("_" + defaultFont).loadTypeface(context);
    }

    public enum CustomTypeFace {
        _0("Medium.ttf"),
        _1("Regular.ttf");

        private final String mFileName;
        private Hashtable<String, Typeface> mFont = new Hashtable<>();

        CustomTypeFace(String fileName) {
            mFileName = fileName;
        }

        public Typeface loadTypeface(Context context) {
            Typeface tf = fontCache.get(mFileName);
            if (tf == null) {
                try {
                    tf = Typeface.createFromAsset(context.getAssets(), mFileName);
                    fontCache.put(mFileName, tf);
                } catch (Exception e) {
                    // A missing or unreadable asset returns null and caches nothing, so the next
                    // call tries to load it again.
                    return null;
                }
            }
            return tf;
        }
    }

}
