// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the native-ad loader: a builds the request, b is the
// context, c the loader that runs it (c0).
package e.f.b.a.a;

import android.content.Context;

import e.f.b.a.f.a.qs;
import e.f.b.a.f.a.to;

public class d_2 {
    public final to a;
    public final Context b;
    public final qs c;

    public d_2(Context context, qs loader, to requestFactory) {
        this.a = requestFactory;
        this.b = context;
        this.c = loader;
    }
}
