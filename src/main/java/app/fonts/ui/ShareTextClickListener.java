/*
 * Sends a decor row's preview text as plain text through a package-restricted ACTION_SEND intent
 * shown inside a chooser. The adapter argument is ignored.
 */
package app.fonts.ui;

import android.content.Intent;
import android.view.View;

public class ShareTextClickListener implements View.OnClickListener {

    public final DecorStyleAdapter.DecorViewHolder holder;

    public ShareTextClickListener(DecorStyleAdapter adapter, DecorStyleAdapter.DecorViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");

        whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy text");
        // The TextView is read at click time, so the shared text is what the row shows when
        // tapped. getText yields a CharSequence, which goes through the CharSequence overload of
        // putExtra.
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, holder.previewText.getText());
        view.getContext().startActivity(Intent.createChooser(whatsappIntent, "Share link!"));
    }
}
