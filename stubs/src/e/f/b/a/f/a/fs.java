// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the builder of a native-ad request; d holds test device ids.
package e.f.b.a.f.a;

import java.util.HashSet;

public class fs {
    public final HashSet<String> d = new HashSet<>();
}
