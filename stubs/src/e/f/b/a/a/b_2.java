// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the listener of an ad view or an ad loader; c is the load failure.
package e.f.b.a.a;

public abstract class b_2 {
    public void c(l loadAdError) {
    }
}
