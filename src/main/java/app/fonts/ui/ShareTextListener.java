/*
 * Shares a row's displayed text as plain text through a chooser, limited to one app package.
 */
package app.fonts.ui;

import android.content.Intent;
import android.view.View;

public class ShareTextListener implements View.OnClickListener
{

    public final FontsArtAdapter.FontsArtViewHolder holder;

    public ShareTextListener(FontsArtAdapter adapter, FontsArtAdapter.FontsArtViewHolder holder)
    {
        this.holder = holder;

    }

    /**
     * setPackage limits the send intent to the package named below, and the chooser wraps that
     * intent. The subject is fixed, and the text is read at click time.
     */
    @Override
    public void onClick(View view)
    {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy text");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, holder.displayText.getText().toString());
        view.getContext().startActivity(Intent.createChooser(whatsappIntent, "Share link!"));
    }
}
