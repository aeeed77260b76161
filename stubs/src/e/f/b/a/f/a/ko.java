// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the wrapper of an ad listener.
package e.f.b.a.f.a;

import e.f.b.a.a.b_2;

public class ko {
    public final b_2 listener;

    public ko(b_2 listener) {
        this.listener = listener;
    }
}
