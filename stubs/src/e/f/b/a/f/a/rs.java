// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the loader end of a native-ad request; it holds the ad
// listener (a) that the request's outcome goes to.
package e.f.b.a.f.a;

public class rs {
    public ko a;
}
