// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the entry that makes a native-ad loader builder for a unit.
package e.f.b.a.f.a;

import android.content.Context;

public class np {
    public final String adUnitId;

    public np(sp client, Context context, String adUnitId, d40 adapterCreator) {
        this.adUnitId = adUnitId;
    }

    public Object d(Context context, boolean inBackground) {
        return new lq();
    }
}
