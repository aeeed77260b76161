/*
 * Copies a decor row's preview text to the system clipboard when clicked, then shows a short
 * toast. The adapter is used only for its Context.
 */
package app.fonts.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class CopyTextClickListener implements View.OnClickListener {
    public final DecorStyleAdapter adapter;
    public final DecorStyleAdapter.DecorViewHolder holder;

    public CopyTextClickListener(DecorStyleAdapter adapter, DecorStyleAdapter.DecorViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The TextView is read at click time rather than at bind time. So the copy matches
        // whatever the holder shows when it is tapped, even after the holder has been rebound.
        ClipData clip = ClipData.newPlainText("text", holder.previewText.getText());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(adapter.context, "Text Copied", Toast.LENGTH_SHORT).show();
    }
}
