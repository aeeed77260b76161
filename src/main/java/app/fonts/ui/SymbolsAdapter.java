/*
 * Lists symbol strings in bottom-sheet rows. A tap appends the row's symbol to the input field of
 * the fragment the hosting BaseActivity currently shows. The click path only works when the
 * listener is a SymbolsFragment whose listener field is a BaseActivity.
 */
package app.fonts.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.activities.BaseActivity;
import com.melbetor.keyboard.models.SymbolsModel;

import app.galratix.FontFragment;
import app.galratix.RepeaterFragment;
import app.galratix.SymbolsFragment;
import app.galratix.TextStyleFragment;

import java.util.List;

public class SymbolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Declared as SymbolClickListener but cast to SymbolsFragment on click; null turns taps off.
     */
    public SymbolClickListener clickListener;
    public List<SymbolsModel.DataBean.CategoriesBean.SymbollBean> symbols;


    public SymbolsAdapter(List<SymbolsModel.DataBean.CategoriesBean.SymbollBean> symbols, SymbolClickListener symbolClickListener) {
        this.symbols = symbols;
        this.clickListener = symbolClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SymbolViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.bottom_sheet_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SymbolViewHolder holder = (SymbolViewHolder) viewHolder;
        // Stored on the holder so a tap appends the symbol from the row's latest bind.
        holder.content = symbols.get(position).content;
        holder.textView.setText(holder.content);
    }

    @Override
    public int getItemCount() {
        return symbols.size();
    }


    /**
     * Declares no methods; the adapter only checks it for null and casts it.
     */
    public interface SymbolClickListener {
    }

    /**
     * The whole row is clickable, since the holder registers itself on itemView.
     */
    public class SymbolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView;
        public String content;

        public SymbolViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textView = itemView.findViewById(R.id.textView);
        }


        @Override
        public void onClick(View view) {

            // Any other type for clickListener or its listener field throws ClassCastException on
            // tap.
            if (clickListener != null) {
                // Append the symbol to the input of the fragment currently shown
                Fragment fragment = ((BaseActivity) ((SymbolsFragment) clickListener).listener).currentFragment;
                // With no current fragment, or one of another type, the tap has no effect. The
                // symbol is added at the end of the text, not at the cursor.
                if (fragment instanceof FontFragment) {
                    ((FontFragment) fragment).inputText.getEditableText().append(content);
                } else if (fragment instanceof RepeaterFragment) {
                    ((RepeaterFragment) fragment).inputText.getEditableText().append(content);
                } else if (fragment instanceof TextStyleFragment) {
                    ((TextStyleFragment) fragment).inputText.getEditableText().append(content);
                }
            }
        }
    }
}
