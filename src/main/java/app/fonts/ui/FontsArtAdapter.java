/*
 * Renders one input string in ten rows, each spelling it in the letter-art style found at that
 * position in FontsArtGenerator.fontsArtModels. Each bind rebuilds the row's text and attaches new
 * listeners for share, copy, send and info, which use the adapter's context and read the holder's
 * text when clicked.
 */
package app.fonts.ui;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.models.FontsArtModel;
import com.melbetor.keyboard.utils.FontsArtGenerator;

import app.keyboard.resources.listener.FontSelectionListener2;

import java.util.Locale;

public class FontsArtAdapter extends RecyclerView.Adapter<FontsArtAdapter.FontsArtViewHolder> implements SectionIndexer
{

    /**
     * Used by CopyTextListener and InfoPopupListener for the clipboard service, toasts and
     * dialogs.
     */
    public Context context;
    /**
     * The string every row renders; a change here appears in a row only when that row is bound
     * again.
     */
    public String text;
    public FontsArtAdapter(Context context, String text, FontSelectionListener2 fontSelectionListener)
    {
        this.context = context;
        this.text = text;

    }

    @Override
    public int getItemCount()
    {
        // Fixed at ten rows, so only the first ten styles appear and fontsArtModels needs at least
        // ten entries.
        return 10;
    }

    @Override
    public void onBindViewHolder(final FontsArtAdapter.FontsArtViewHolder holder, final int position)
    {
        // Both branches set the visibility because holders are recycled. INVISIBLE keeps the
        // button's space, so rows stay aligned. The button shows only on API 26 or higher at
        // position 80 or above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && position >=80) holder.infoButton.setVisibility(View.VISIBLE);
        else holder.infoButton.setVisibility(View.INVISIBLE);

        // Upper-casing lets the switch cover only 'A' to 'Z'. It uses the root locale, so an 'i'
        // stays an 'I' whatever the device's language. Digits, punctuation and other letters take
        // the default case and add only a line break.
        String upperText = text.toUpperCase(Locale.ROOT);
        StringBuilder sb=new StringBuilder();
        // Replace every letter with its art from the style at this position; spaces become line breaks
        for (int i=0;i<upperText.length();i++) {
            char c = upperText.charAt(i);
            // The style depends only on position, so every character in a row uses the same model.
            FontsArtModel model = FontsArtGenerator.fontsArtModels.get(position);
            String letter;
            if (c == ' ') {
                letter = "\n";
            } else {
                switch (c) {
                    case 'A': letter = model.A; break;
                    case 'B': letter = model.B; break;
                    case 'C': letter = model.C; break;
                    case 'D': letter = model.D; break;
                    case 'E': letter = model.E; break;
                    case 'F': letter = model.F; break;
                    case 'G': letter = model.G; break;
                    case 'H': letter = model.H; break;
                    case 'I': letter = model.I; break;
                    case 'J': letter = model.J; break;
                    case 'K': letter = model.K; break;
                    case 'L': letter = model.L; break;
                    case 'M': letter = model.M; break;
                    case 'N': letter = model.N; break;
                    case 'O': letter = model.O; break;
                    case 'P': letter = model.P; break;
                    case 'Q': letter = model.Q; break;
                    case 'R': letter = model.R; break;
                    case 'S': letter = model.S; break;
                    case 'T': letter = model.T; break;
                    case 'U': letter = model.U; break;
                    case 'V': letter = model.V; break;
                    case 'W': letter = model.W; break;
                    case 'X': letter = model.X; break;
                    case 'Y': letter = model.Y; break;
                    case 'Z': letter = model.Z; break;
                    default: letter = ""; break;
                }
            }
            sb.append("\r\n"+letter);
        }

        // The whole rendered text is logged at verbose level on every bind.
        Log.v("font",sb.toString());

        holder.displayText.setText(sb.toString());

        // Listeners are replaced on each bind and hold the holder rather than the text, so a click
        // uses whatever the row shows at that moment.
        holder.share.setOnClickListener(new ShareClickListener(this, holder));
        holder.copy.setOnClickListener(new CopyTextListener(this,holder));

        holder.whatsapp.setOnClickListener(new ShareTextListener(this,holder));

        holder.infoButton.setOnClickListener(new InfoPopupListener(this));

    }

    @Override
    public FontsArtAdapter.FontsArtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontsArtAdapter.FontsArtViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fonts_art_row, parent, false));
    }

    /**
     * The adapter has no sections: each lookup gives 0 and the section list is empty.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * Finds the row's text view and four buttons once, from the fonts_art_row layout, so each bind
     * reuses them.
     */
    public class FontsArtViewHolder extends RecyclerView.ViewHolder {

        public TextView displayText;
        public ImageView share,copy,whatsapp,infoButton;


        public FontsArtViewHolder(final View itemView) {
            super(itemView);


            displayText = itemView.findViewById(R.id.tvDisplaytext);
            share = itemView.findViewById(R.id.share);
            copy = itemView.findViewById(R.id.copy);
            whatsapp = itemView.findViewById(R.id.whatsapp);
            infoButton = itemView.findViewById(R.id.info);



        }


    }


}
