// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the native-ad loader. Every request (c0) ends in the ad
// listener's failure on the main looper; no native ad is ever loaded.
package e.f.b.a.f.a;

import android.os.RemoteException;

import e.f.b.a.a.l;

public class qs {
    public final rs target;

    public qs(rs target) {
        this.target = target;
    }

    public void c0(Object requestParcel) throws RemoteException {
        l.fail(new Runnable() {
            @Override
            public void run() {
                if (target.a != null) {
                    target.a.listener.c(l.noFill());
                }
            }
        });
    }
}
