// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the holder of the SDK's shared client c.
package e.f.b.a.f.a;

public class up {
    public static final up a = new up();
    public final sp c = new sp();
}
