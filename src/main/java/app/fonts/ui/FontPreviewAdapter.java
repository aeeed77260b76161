/*
 * RecyclerView adapter showing one button per FontModel, each rendering the same sample text
 * through FontTextFormatter with that font's name. A tap goes to FontItemClickListener, which
 * reports the font, stores the row in selectedPosition and triggers a full rebind. Binding then
 * colours the selected row differently from the rest.
 */
package app.fonts.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.models.FontModel;

import app.keyboard.resources.text.FontTextFormatter;
import app.keyboard.resources.listener.FontSelectionListener;

import java.util.List;

public class FontPreviewAdapter extends RecyclerView.Adapter implements SectionIndexer {
    public Context context;
    public List<FontModel> fonts;
    public String sampleText;
    public FontSelectionListener selectionListener;
    /**
     * -1 matches no row, so nothing is highlighted until the first tap. It holds an adapter
     * position, so it points at a different font if the list changes.
     */
    public int selectedPosition = -1;

    public FontPreviewAdapter(Context context, List<FontModel> fonts, String sampleText, FontSelectionListener selectionListener) {
        this.context = context;
        this.fonts = fonts;
        this.sampleText = sampleText;
        this.selectionListener = selectionListener;
    }

    /**
     * All three SectionIndexer methods are fixed. Both lookups return 0 and getSections returns an
     * empty array, so every position maps to a section that does not exist.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontPreviewViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fonts_layout, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontPreviewViewHolder fontHolder = (FontPreviewViewHolder) holder;
        FontModel currentFont = fonts.get(position);
        // A new formatter is built on each bind, so each row is formatted again every time
        // notifyDataSetChanged fires.
        FontTextFormatter fontText = new FontTextFormatter(sampleText, currentFont.getFontName(), context);

        // Both branches set the colour because holders are recycled; without the else, a reused
        // button could keep the highlight. Example: after row 2 is tapped, row 2 gets #FF4081 and
        // every other row gets #A9A9A9.
        if (selectedPosition == position)
            fontHolder.fontButton.setBackgroundColor(Color.parseColor("#FF4081"));
        else
            fontHolder.fontButton.setBackgroundColor(Color.parseColor("#A9A9A9"));

        fontHolder.fontButton.setText(fontText.format());
        // The listener captures this bind's position and is replaced on the next bind.
        fontHolder.fontButton.setOnClickListener(new FontItemClickListener(this, currentFont, position));
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public class FontPreviewViewHolder extends RecyclerView.ViewHolder {
        public Button fontButton;

        public FontPreviewViewHolder(View itemView) {
            super(itemView);
            fontButton = itemView.findViewById(R.id.tvDisplaytext);
        }
    }
}
