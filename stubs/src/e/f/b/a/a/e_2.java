// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): an ad request and its builder a.
package e.f.b.a.a;

public class e_2 {
    public final a builder;

    public e_2(a builder) {
        this.builder = builder;
    }

    public static class a {
    }
}
