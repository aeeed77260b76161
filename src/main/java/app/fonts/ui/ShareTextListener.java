package app.fonts.ui;

import android.content.Intent;
import android.view.View;

/**
 * Sends the row's text through a chooser. The adapter argument is accepted but not stored.
 */
public class ShareTextListener implements View.OnClickListener
{

    public final FontsArtAdapter.FontsArtViewHolder holder;

    public ShareTextListener(FontsArtAdapter adapter, FontsArtAdapter.FontsArtViewHolder holder)
    {
        this.holder = holder;

    }

    @Override
    public void onClick(View view)
    {
        Intent intent2 = new Intent(Intent.ACTION_SEND);
        intent2.setType("text/plain");
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // Setting a package limits the send to that single app, so the chooser offers no other
        // targets.
        intent2.setPackage("com.whatsapp");
        intent2.putExtra(Intent.EXTRA_SUBJECT, "Enjoy text");
        intent2.putExtra(Intent.EXTRA_TEXT, holder.displayText.getText().toString());
        view.getContext().startActivity(Intent.createChooser(intent2, "Share link!"));
    }
}
