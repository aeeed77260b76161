// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the creator of mediation adapters; this stand-in has none.
package e.f.b.a.f.a;

public class d40 {
}
