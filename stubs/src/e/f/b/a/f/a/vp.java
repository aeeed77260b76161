// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the holder of the flag reader d.
package e.f.b.a.f.a;

public class vp {
    public static final vp a = new vp();
    public final Flags d = new Flags();

    public static class Flags {
        public <T> T a(ot<T> flag) {
            return flag.value;
        }
    }
}
