/*
 * RecyclerView adapter that lists decor styles. Each row shows a right-hand decoration, the
 * separator and a left-hand decoration, all taken from two string-array resources at the same
 * position, plus a label built from the matching FontModel id. The constructor loads both arrays
 * into static fields, so every instance shares the arrays loaded last. Each bind attaches share,
 * copy, targeted-send and info listeners that read this adapter's context or the holder's preview
 * text.
 */
package app.fonts.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.models.FontModel;

import java.util.List;

public class DecorStyleAdapter extends RecyclerView.Adapter {
    public static String[] leftDecorStyles;
    public static String[] rightDecorStyles;
    public Context context;
    /**
     * Placed between the right and left decorations in every row's preview, the same for all rows.
     */
    public String separator;
    public List<FontModel> fontModels;

    public DecorStyleAdapter(Context context, List<FontModel> fontModels, String separator) {
        this.context = context;
        this.fontModels = fontModels;
        this.separator = separator;
        rightDecorStyles = context.getResources().getStringArray(R.array.Style_decore_right);
        leftDecorStyles = context.getResources().getStringArray(R.array.Style_decore_left);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DecorViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.decor_row, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DecorViewHolder decorHolder = (DecorViewHolder) holder;
        // The row count comes from fontModels, but this line indexes both arrays, so each array
        // needs at least fontModels.size() entries or binding throws
        // ArrayIndexOutOfBoundsException. Example: with separator "abc", row 0 reads right[0] +
        // "abc" + left[0]; the right-hand item comes first.
        decorHolder.previewText.setText(rightDecorStyles[position] + separator + leftDecorStyles[position]);
        // The id is shown as it is, with no offset, unlike the id + 1 used by FontStyleAdapter.
        decorHolder.styleName.setText("Decor Style " + fontModels.get(position).getId());
        // New listener objects are made on every bind and replace the ones left from the holder's
        // previous position.
        decorHolder.shareButton.setOnClickListener(new DecorShareClickListener(this, decorHolder));
        decorHolder.copyButton.setOnClickListener(new CopyTextClickListener(this, decorHolder));
        decorHolder.whatsappButton.setOnClickListener(new ShareTextClickListener(this, decorHolder));
        decorHolder.infoButton.setOnClickListener(new InfoPopupClickListener(this));
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often, so this line logs on each call.
        Log.v("bc_count", "" + fontModels.size());
        // One row per decor style in fontModels.
        return fontModels.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding doesn't search the layout again.
     * Because the class is non-static, each holder keeps a reference to its adapter.
     */
    public class DecorViewHolder extends RecyclerView.ViewHolder {
        public TextView previewText;
        public TextView styleName;
        public ImageView shareButton;
        public ImageView copyButton;
        public ImageView whatsappButton;
        public ImageView infoButton;

        public DecorViewHolder(View itemView) {
            super(itemView);
            previewText = itemView.findViewById(R.id.tvDisplaytext);
            styleName = itemView.findViewById(R.id.fontstyle);
            shareButton = itemView.findViewById(R.id.share);
            copyButton = itemView.findViewById(R.id.copy);
            whatsappButton = itemView.findViewById(R.id.whatsapp);
            infoButton= itemView.findViewById(R.id.info);

        }
    }
}
