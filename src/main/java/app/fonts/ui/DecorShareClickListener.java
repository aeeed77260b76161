/*
 * Shares the text shown in a decor row's preview through the common chooser in ShareClickListener.
 */
package app.fonts.ui;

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
        // The preview is read at click time, so the text shared is whatever the row shows then.
        ShareClickListener.share(view, holder.previewText.getText());
    }
}
