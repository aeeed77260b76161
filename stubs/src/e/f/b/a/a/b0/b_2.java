// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): a native ad, and (c_2) the listener that receives one.
// No load of the stand-in succeeds, so none is ever handed out.
package e.f.b.a.a.b0;

public abstract class b_2 {
    public abstract String getHeadline();

    public interface c_2 {
        void a(b_2 ad);
    }
}
