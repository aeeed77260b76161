// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the wrapper of a native-ad loaded listener.
package e.f.b.a.f.a;

import e.f.b.a.a.b0.b_2;

public class h70 {
    public final b_2.c_2 listener;

    public h70(b_2.c_2 listener) {
        this.listener = listener;
    }
}
