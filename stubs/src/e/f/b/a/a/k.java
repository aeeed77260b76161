// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the callback of a full-screen ad: a is its dismissal,
// b a failure to show.
package e.f.b.a.a;

public abstract class k {
    public void a() {
    }

    public void b(a adError) {
    }
}
