// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): a feature flag with its default value.
package e.f.b.a.f.a;

public class ot<T> {
    public final T value;

    public ot(T value) {
        this.value = value;
    }
}
