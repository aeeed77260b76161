// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the status kept when initialization is unavailable.
package e.f.b.a.f.a;

public class js {
    public final ks manager;

    public js(ks manager) {
        this.manager = manager;
    }
}
