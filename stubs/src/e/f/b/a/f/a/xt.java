// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the SDK's flag registry; j3 says that initialization is
// available in this session.
package e.f.b.a.f.a;

import android.content.Context;

public class xt {
    public static final ot<Boolean> j3 = new ot<>(true);

    public static void a(Context context) {
    }
}
