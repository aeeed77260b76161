package app.keyboard.core.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ADS_PREFS preferences that the ad config is stored in, with one editor for all writes.
 */
public class PrefsHelper {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
}
