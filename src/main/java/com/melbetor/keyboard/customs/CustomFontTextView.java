/*
 * A TextView that sets its typeface at inflation from the customfont XML attribute through
 * TypeFaceHelper, using font 0 when no attribute set is given.
 */
package com.melbetor.keyboard.customs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypeFaceHelper.getTypeface(context, attrs, 0));
    }
}
