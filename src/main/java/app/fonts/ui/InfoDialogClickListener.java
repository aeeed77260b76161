/*
 * On each click, inflates the info_popup layout with the adapter's Context and shows it in a new
 * AlertDialog. Which row was clicked makes no difference.
 */
package app.fonts.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.ioskeyboard.iphonekeyboardi.R;

public class InfoDialogClickListener implements View.OnClickListener {

    public final FontStyleAdapter adapter;

    public InfoDialogClickListener(FontStyleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {

        View dialogView;
        AlertDialog.Builder dialogBuilder;
        // With a null root, the layout's root layout parameters are not applied; the dialog
        // provides its own container.
        dialogView = LayoutInflater.from(adapter.context).inflate(R.layout.info_popup, null);

        dialogBuilder = new AlertDialog.Builder(adapter.context);
        dialogBuilder.setView(dialogView);

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }
}
