// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the factory of request parcels (a).
package e.f.b.a.f.a;

import android.content.Context;

public class to {
    public static final to a = new to();

    public Object a(Context context, gs request) {
        return request;
    }
}
