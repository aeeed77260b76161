// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): a wrapper that hands an object to the SDK.
package e.f.b.a.d;

public class b_2<T> {
    public final T wrapped;

    public b_2(T wrapped) {
        this.wrapped = wrapped;
    }
}
