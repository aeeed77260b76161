/*
 * On click, builds an AlertDialog from the GalraTixFragment's context with nothing set on the
 * builder, makes its window background transparent and shows it.
 */
package app.galratix;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public class FontQuotesDialogClickListener implements View.OnClickListener {
    public final GalraTixFragment fragment;

    public FontQuotesDialogClickListener(GalraTixFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // getContext() returns null once the fragment is detached, so the builder can only be made
        // while the fragment is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());

        // create() already gives the dialog its window, so getWindow() can be used before show().
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  // Transparent background
        dialog.show();
    }
}
