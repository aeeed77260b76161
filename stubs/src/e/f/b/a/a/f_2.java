// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): an ad size; a_4 is the standard banner.
package e.f.b.a.a;

public class f_2 {
    public static final f_2 a_4 = new f_2(320, 50);
    public final int width;
    public final int height;

    public f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
