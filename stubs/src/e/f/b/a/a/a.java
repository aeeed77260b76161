// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): an ad error, with its message in b.
package e.f.b.a.a;

public class a {
    public final int code;
    public final String b;

    public a(int code, String message) {
        this.code = code;
        this.b = message;
    }
}
