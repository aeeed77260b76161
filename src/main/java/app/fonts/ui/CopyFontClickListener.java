/*
 * Copies the sample text in this row's font to the system clipboard when clicked, then shows a
 * short toast. The adapter is used only for its Context.
 */
package app.fonts.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.keyboard.resources.text.FontTextFormatter;

public class CopyFontClickListener implements View.OnClickListener {
    public final FontStyleAdapter adapter;
    public final FontTextFormatter fontText;

    public CopyFontClickListener(FontStyleAdapter adapter, FontTextFormatter fontText) {
        this.adapter = adapter;
        this.fontText = fontText;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // format() runs at click time, so the clipboard gets whatever the row's formatter produces
        // then. The label "text" only describes the clip; it is not part of the copied content.
        ClipData clip = ClipData.newPlainText("text", fontText.format());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(adapter.context, "Text Copied", Toast.LENGTH_SHORT).show();
    }
}
