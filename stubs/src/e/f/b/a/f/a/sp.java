// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the client that builds native-ad loaders.
package e.f.b.a.f.a;

public class sp {
}
