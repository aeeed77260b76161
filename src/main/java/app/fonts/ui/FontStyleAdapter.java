/*
 * RecyclerView adapter for the font style list. Each row previews the sample text in one font,
 * shows a label and a position number, and wires share, copy, targeted-send, unlock and info
 * buttons. While binding, it also calls the style listener with isFree true for positions in a
 * free range that depends on the API level. It sets the unlock button's visibility from a flag
 * read from MainApp.prefs. The copy, share and send listeners all receive the same
 * FontTextFormatter built for the row, so they act on identical text.
 */
package app.fonts.ui;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.MainApp;
import com.melbetor.keyboard.models.FontModel;

import app.keyboard.resources.text.FontTextFormatter;
import app.keyboard.resources.listener.FontSelectionListener2;

import java.util.List;

public class FontStyleAdapter extends RecyclerView.Adapter implements SectionIndexer {
    public Context context;
    public List<FontModel> fonts;
    public String sampleText;
    /**
     * Called from binding with isFree true and from UnlockFontClickListener with isFree false.
     */
    public FontSelectionListener2 styleListener;

    public FontStyleAdapter(Context context, List<FontModel> fonts, String sampleText, FontSelectionListener2 styleListener) {
        this.context = context;
        this.fonts = fonts;
        this.sampleText = sampleText;
        this.styleListener = styleListener;
    }

    /**
     * All three SectionIndexer methods are fixed: both lookups return 0 and getSections returns an
     * empty array.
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
        return new FontStyleViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.fontstyle_row_text, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontStyleViewHolder currentHolder = (FontStyleViewHolder) holder;
        FontModel currentFont = fonts.get(position);

        // The info button shows only on API 26 (O) and above, and only from position 106 onward.
        // INVISIBLE, unlike GONE, keeps its space in the layout, so the other views keep their
        // places.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && position >= 106) {
            currentHolder.infoButton.setVisibility(View.VISIBLE);
        } else
            currentHolder.infoButton.setVisibility(View.INVISIBLE);

        // The listener fires inside binding, not on a tap, so it fires again each time a free row
        // is rebound, for example when scrolling back. On O and above the free range is 0–25 and
        // 32 up, so position 30 only logs. Below O it is 0–9 and 17 up, so position 12 only logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (25 >= position || 32 <= position) {
                styleListener.onFontSelected(currentFont.getFontName(), true);
            } else {
                Log.v("unlock", position + "");
            }
        } else {
            if (17 <= position || 9 >= position) {
                styleListener.onFontSelected(currentFont.getFontName(), true);
            } else {
                Log.v("unlock", position + "");
            }
        }

        // Shows the raw zero-based position, while the label below shows id + 1.
        currentHolder.styleCountText.setText(position + "");

        // Both branches give the unlock button and its container opposite visibilities, so exactly
        // one of the two is visible in each row.
        if (MainApp.prefs.getBoolean(MainApp.proKey, true)) {
            currentHolder.unlockButton.setVisibility(View.INVISIBLE);
            currentHolder.unlockContainer.setVisibility(View.VISIBLE);

        } else {
            currentHolder.unlockButton.setVisibility(View.VISIBLE);
            currentHolder.unlockContainer.setVisibility(View.INVISIBLE);
        }
        // Reports the same font as binding does, but with isFree false.
        currentHolder.unlockButton.setOnClickListener(new UnlockFontClickListener(this, currentFont));

        FontTextFormatter fontText = new FontTextFormatter(sampleText, currentFont.getFontName(), context);
        currentHolder.previewText.setText(fontText.format());
        // Adds 1 to the id, so id 0 is shown as "Font Style 1".
        currentHolder.styleLabel.setText("Font Style " + (currentFont.getId() + 1));
        currentHolder.shareButton.setOnClickListener(new FontShareClickListener(this, fontText));
        currentHolder.copyButton.setOnClickListener(new CopyFontClickListener(this, fontText));

        currentHolder.whatsappButton.setOnClickListener(new ShareFontClickListener(this, fontText));

        currentHolder.infoButton.setOnClickListener(new InfoDialogClickListener(this));

    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    /**
     * Looks up all nine row views once per inflated row, so binding reuses them without searching
     * the layout again.
     */
    public class FontStyleViewHolder extends RecyclerView.ViewHolder {
        public TextView previewText;
        public TextView styleLabel;
        public ImageView shareButton;
        public ImageView copyButton;
        public ImageView whatsappButton;
        public ImageView infoButton;
        public LinearLayout unlockContainer;
        public ImageView unlockButton;
        public TextView styleCountText;

        public FontStyleViewHolder(View itemView) {
            super(itemView);
            previewText = itemView.findViewById(R.id.tvDisplaytext);
            styleLabel = itemView.findViewById(R.id.fontstyle);
            shareButton = itemView.findViewById(R.id.share);
            copyButton = itemView.findViewById(R.id.copy);
            whatsappButton = itemView.findViewById(R.id.whatsapp);
            infoButton = itemView.findViewById(R.id.info);
            unlockContainer = itemView.findViewById(R.id.ll);
            unlockButton = itemView.findViewById(R.id.btnUnlock);
            styleCountText = itemView.findViewById(R.id.tv_style_count);
        }
    }
}
