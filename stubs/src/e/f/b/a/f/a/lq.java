// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): a native-ad loader builder: it takes the loaded listener
// (Z3) and the ad listener (e1), and b() gives the loader that runs the request.
package e.f.b.a.f.a;

import android.os.RemoteException;

public class lq extends rs {
    public h70 loadedListener;

    public void Z3(h70 listener) throws RemoteException {
        this.loadedListener = listener;
    }

    public void e1(ko listener) throws RemoteException {
        this.a = listener;
    }

    public qs b() throws RemoteException {
        return new qs(this);
    }
}
