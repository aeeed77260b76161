// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): a native-ad request built from fs.
package e.f.b.a.f.a;

public class gs {
    public final fs builder;

    public gs(fs builder) {
        this.builder = builder;
    }
}
