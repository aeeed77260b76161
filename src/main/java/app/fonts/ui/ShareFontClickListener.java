/*
 * Sends the formatted sample text as plain text through an ACTION_SEND intent restricted to one
 * package and wrapped in a chooser. The adapter argument is accepted but not stored.
 */
package app.fonts.ui;

import android.content.Intent;
import android.view.View;

import app.keyboard.resources.text.FontTextFormatter;

public class ShareFontClickListener implements View.OnClickListener {

    public final FontTextFormatter fontText;

    public ShareFontClickListener(FontStyleAdapter adapter, FontTextFormatter fontText) {
        this.fontText = fontText;
    }

    @Override
    public void onClick(View view) {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");

        // FLAG_ACTIVITY_NEW_DOCUMENT asks for the receiving activity to open as its own entry in
        // the recent tasks list.
        whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy text");
        // format() runs at click time, the same call the copy listener makes.
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, fontText.format());
        view.getContext().startActivity(Intent.createChooser(whatsappIntent, "Share link!"));

    }
}
