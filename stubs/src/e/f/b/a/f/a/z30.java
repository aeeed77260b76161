// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the one-time setup of the SDK's adapters.
package e.f.b.a.f.a;

import android.content.Context;

public class z30 {
    public static z30 a;

    public void a(Context context, String appId) {
    }
}
