/*
 * Click handler that builds an AlertDialog on the fragment's context and shows it with a
 * transparent window background. The fragment must be attached, because getContext returns null
 * otherwise.
 */
package app.galratix;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public class DialogOpenListener implements View.OnClickListener {
    public final TextStyleFragment fragment;

    public DialogOpenListener(TextStyleFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        AlertDialog dialog = builder.create();
        // The dialog's window exists only after create, so the background is set between create
        // and show.
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
