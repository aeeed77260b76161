// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the SDK's argument checks.
package e.f.b.a.c.m;

public class p {
    public static <T> T j(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
