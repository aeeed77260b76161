/*
 * Copies a row's displayed font-art text to the system clipboard when clicked and confirms with a
 * short toast.
 */
package app.fonts.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class CopyTextListener implements View.OnClickListener
{

    public final FontsArtAdapter adapter;
    public final FontsArtAdapter.FontsArtViewHolder holder;

    public CopyTextListener(FontsArtAdapter adapter, FontsArtAdapter.FontsArtViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;

    }

    /**
     * The text is read at click time, so it matches the holder's latest bind. The new clip
     * replaces whatever the clipboard held before.
     */
    @Override
    public void onClick(View view)
    {

        ClipboardManager clipboard = (ClipboardManager) adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", holder.displayText.getText().toString());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(adapter.context, "Text Copied", Toast.LENGTH_SHORT).show();

    }
}
