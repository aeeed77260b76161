/*
 * Reports the clicked font's name to the adapter's selection listener and stores this row as
 * selected. It then redraws the list so only this row keeps the highlight.
 */
package app.fonts.ui;

import android.view.View;

import com.melbetor.keyboard.models.FontModel;

public class FontItemClickListener implements View.OnClickListener {

    public final FontModel font;
    public final int position;
    public final FontPreviewAdapter adapter;

    public FontItemClickListener(FontPreviewAdapter adapter, FontModel font, int position) {
        this.adapter = adapter;
        this.font = font;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectionListener.onFontSelected(font.getFontName());
        adapter.selectedPosition = position;
        // A full rebind is needed because the row highlighted before must also lose its colour.
        adapter.notifyDataSetChanged();
    }
}
