// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the banner view. Its load (a) always fails: the listener
// set at that time gets c() on the main looper, and the view stays empty.
package e.f.b.a.a;

import android.content.Context;
import android.widget.FrameLayout;

public class j extends FrameLayout {
    public f_2 adSize;
    public String adUnitId;
    public b_2 listener;

    public j(Context context) {
        super(context);
    }

    public void setAdSize(f_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(b_2 listener) {
        this.listener = listener;
    }

    public void a(e_2 request) {
        l.fail(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.c(l.noFill());
                }
            }
        });
    }
}
