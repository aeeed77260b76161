package app.fonts.ui;

import android.content.Intent;
import android.view.View;

/**
 * Sends the row's text through a chooser of every app. The adapter argument is not kept.
 */
public class ShareClickListener implements View.OnClickListener {

    public final FontsArtAdapter.FontsArtViewHolder holder;

    public ShareClickListener(FontsArtAdapter adapter, FontsArtAdapter.FontsArtViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        share(view, holder.displayText.getText().toString());
    }

    /**
     * Unlike the WhatsApp buttons, no package is set, so the chooser offers every app. The share
     * buttons of the other tools send their text through here too.
     */
    static void share(View view, CharSequence text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy text");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        view.getContext().startActivity(Intent.createChooser(shareIntent, "Share link!"));
    }
}
