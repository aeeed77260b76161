/*
 * Feeds a RecyclerView with one text row per CodePointList, rendering each list's code points as
 * text and colouring it from a KeyMetrics theme. Rows are inflated from text_row_item and bound
 * per position with text, colour and background, and the row at selectedPosition gets a selected
 * background instead of the plain one. A click on a row's label goes to onItemClickListener, which
 * callers assign after construction.
 */
package app.keyboard.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fonts.unicode.text.FontText;
import com.ioskeyboard.iphonekeyboardi.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FontListAdapter extends RecyclerView.Adapter {
    public static final String TAG = "FontListAdapter";
    public final ArrayList<CodePointList> codePointLists;
    public final Context context;
    /**
     * Not set by the constructor; callers assign it directly, and a holder reads it at click time,
     * so a later assignment also applies to rows already created.
     */
    public Function2<Integer, TextView, Unit> onItemClickListener;
    /**
     * Final, so moving the highlight to another row means building a new adapter.
     */
    public final int selectedPosition;
    public final KeyMetrics themeConfig;

    public FontListAdapter(ArrayList<CodePointList> codePointLists, int selectedPosition, Context context, KeyMetrics themeConfig) {
        this.codePointLists = codePointLists;
        this.selectedPosition = selectedPosition;
        this.context = context;
        this.themeConfig = themeConfig;
    }

    @Override
    public int getItemCount() {
        return this.codePointLists.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FontViewHolder fontViewHolder = (FontViewHolder) holder;

        // Unboxes the position's Integer list into an int array for FontText; an empty list gives
        // an empty array, while a null element would throw on intValue().
        int[] codePointArray = new int[codePointLists.get(position).codePoints.size()];
        for (int i = 0; i < codePointArray.length; i++) {
            codePointArray[i] = codePointLists.get(position).codePoints.get(i).intValue();
        }

        fontViewHolder.label.setText(FontText.fromCodePoints(codePointArray));

        // Theme ids 15, 28 and 29 get fixed colour resources for the text; every other id uses
        // keyTextColor from the metrics as a ready colour value.
        final int themeID = themeConfig.themeId;

        Log.e(TAG, "onBindViewHolder: themeID: " + themeID);

        // Set text color with theme-specific overrides
        if (themeID == 15) {
            fontViewHolder.label.setTextColor(ContextCompat.getColor(context, R.color.theme_15_color1));
        } else if (themeID == 28 || themeID == 29) {
            fontViewHolder.label.setTextColor(ContextCompat.getColor(context, R.color.theme_29_color4));
        } else {
            fontViewHolder.label.setTextColor(themeConfig.keyTextColor);
        }

        // Handle background/selection state
        if (position != selectedPosition) {
            // backgroundColor is treated as a colour resource id and resolved here, unlike
            // keyTextColor, which is applied directly.
            fontViewHolder.label.setBackgroundColor(ContextCompat.getColor(context, themeConfig.backgroundColor));
        } else {
            // The selected row uses a neon drawable for theme 15 and the metrics' selected
            // background resource for all other themes.
            if (themeID == 15) {
                fontViewHolder.label.setBackgroundResource(R.drawable.shape_selected_background_neon);
            } else {
                fontViewHolder.label.setBackgroundResource(themeConfig.selectedBackgroundResId);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_row_item, parent, false);
        return new FontViewHolder(this, view);
    }

    public final class FontViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public FontViewHolder(FontListAdapter adapter, View view) {
            super(view);
            this.label = view.findViewById(R.id.textView);
            // A click passes the adapter position and the label to the listener; nothing happens while
            // no listener is set.
            this.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Function2<Integer, TextView, Unit> listener = getAdapter().onItemClickListener;
                    if (listener != null) {
                        // The position is read when the click happens, so it follows later moves
                        // of the row; if the row is being removed it can be NO_POSITION (-1).
                        listener.invoke(getAdapterPosition(), label);
                    }
                }
            });
        }

        final FontListAdapter getAdapter() {
            return FontListAdapter.this;
        }
    }
}
