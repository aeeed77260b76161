package app.fonts.ui;

import android.content.Intent;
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
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Unlike the WhatsApp button, no package is set, so the chooser offers every app.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy text");
        shareIntent.putExtra(Intent.EXTRA_TEXT, fontText.format());
        view.getContext().startActivity(Intent.createChooser(shareIntent, "Share link!"));
    }
}
