/*
 * Closes the theme alert dialog, first marking in the dialog's preferences that a theme has been
 * set before.
 */
package app.keyboard.ui;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final ThemeAlertDialog dialog;

    public DismissClickListener(ThemeAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The flag is written only while it is still unset, so later clicks skip the write;
        // apply() saves it asynchronously.
        if (!this.dialog.prefs.getBoolean("hasSetThemeBeforeKey", false)) {
            this.dialog.prefs.edit().putBoolean("hasSetThemeBeforeKey", true).apply();
        }
        this.dialog.dismiss();
    }
}
