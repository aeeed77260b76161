// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): a load error. Every load of this stand-in ends in one,
// delivered on the main looper.
package e.f.b.a.a;

import android.os.Handler;
import android.os.Looper;

public class l extends a {
    public l(int code, String message) {
        super(code, message);
    }

    /** Posts the failure of a load to the main looper; no ad is ever served. */
    public static void fail(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    public static l noFill() {
        return new l(3, "No fill.");
    }
}
