// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the load callback of a full-screen ad: a is the failure,
// b the loaded ad.
package e.f.b.a.a.z;

import e.f.b.a.a.l;

public abstract class b_2 {
    public void a(l error) {
    }

    public void b(Object ad) {
    }
}
