/*
 * Shows a dialog built from the info_popup layout on the adapter's context each time the info
 * button is clicked.
 */
package app.fonts.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.ioskeyboard.iphonekeyboardi.R;

public class InfoPopupListener implements View.OnClickListener
{

    public final FontsArtAdapter adapter;

    public InfoPopupListener(FontsArtAdapter adapter)
    {
        this.adapter = adapter;

    }

    /**
     * Each click inflates and creates a new dialog. No buttons are set, so it closes only through
     * the dialog's default cancel behavior.
     */
    @Override
    public void onClick(View view)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(adapter.context);
        View promptView = layoutInflater.inflate(R.layout.info_popup, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(adapter.context);
        dialogBuilder.setView(promptView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }
}
