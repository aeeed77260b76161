// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the SDK's logger.
package e.f.b.a.c;

import android.util.Log;

public class j {
    public static void b3(String message) {
        Log.i("Ads", message);
    }

    public static void h3(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void s3(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
