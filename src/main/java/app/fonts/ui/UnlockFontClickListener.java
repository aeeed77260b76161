/*
 * Reports the row's font name to the adapter's style listener with isFree false, unlike the true
 * that FontStyleAdapter passes while binding.
 */
package app.fonts.ui;

import android.view.View;

import com.melbetor.keyboard.models.FontModel;

public class UnlockFontClickListener implements View.OnClickListener {

    public final FontModel font;
    public final FontStyleAdapter adapter;

    public UnlockFontClickListener(FontStyleAdapter adapter, FontModel font) {
        this.adapter = adapter;
        this.font = font;
    }

    @Override
    public void onClick(View view) {
        adapter.styleListener.onFontSelected(font.getFontName(), false);
    }
}
