/*
 * Shares one text rewritten in a chosen font through the common chooser.
 */
package app.fonts.ui;

import android.view.View;

import app.keyboard.resources.text.FontTextFormatter;

public class FontShareClickListener implements View.OnClickListener {

    public final FontTextFormatter fontText;

    /**
     * The adapter argument is not kept.
     */
    public FontShareClickListener(FontStyleAdapter adapter, FontTextFormatter fontText) {
        this.fontText = fontText;
    }

    @Override
    public void onClick(View view) {
        // Formats on every click, so the font's XML is parsed each time. Without font data, the
        // plain text is shared.
        ShareClickListener.share(view, fontText.format());
    }
}
