// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the app-open ad. Its load (a) always ends in the callback's
// failure on the main looper, so no instance is ever handed out or shown.
package e.f.b.a.a.t;

import android.app.Activity;
import android.content.Context;

import e.f.b.a.a.e_2;
import e.f.b.a.a.k;
import e.f.b.a.a.l;

public abstract class a {
    public static void a(Context context, String adUnitId, e_2 request, int orientation, final a_2 callback) {
        l.fail(new Runnable() {
            @Override
            public void run() {
                callback.a(l.noFill());
            }
        });
    }

    public abstract void b(k fullScreenCallback);

    public abstract void c(Activity activity);

    public abstract static class a_2 extends e.f.b.a.a.z.b_2 {
    }
}
