// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the banner ad view that apps create.
package e.f.b.a.a;

import android.content.Context;

public class h_2 extends j {
    public h_2(Context context) {
        super(context);
    }
}
