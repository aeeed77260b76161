package app.fonts.ui;

import android.content.Intent;
import android.view.View;

public class DecorShareClickListener implements View.OnClickListener {

    public final DecorStyleAdapter.DecorViewHolder holder;

    /**
     * The adapter argument is not kept.
     */
    public DecorShareClickListener(DecorStyleAdapter adapter, DecorStyleAdapter.DecorViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Unlike the WhatsApp button, no package is set, so the chooser offers every app.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy text");
        shareIntent.putExtra(Intent.EXTRA_TEXT, holder.previewText.getText());
        view.getContext().startActivity(Intent.createChooser(shareIntent, "Share link!"));
    }
}
