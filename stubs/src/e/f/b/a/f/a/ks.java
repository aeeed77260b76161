// Stand-in for the mobile-ads SDK (not served; ads are not rebuilt): the settings manager that initializes the SDK once per
// process: c is its lock, e_3 and f its started flags, d the client it starts.
package e.f.b.a.f.a;

import android.content.Context;
import android.os.RemoteException;

public class ks {
    public static ks instance;
    public final Object c = new Object();
    public boolean e_3;
    public boolean f;
    public Client d;
    public js h;

    public static ks a() {
        if (instance == null) {
            instance = new ks();
        }
        return instance;
    }

    public void c(Context context) {
        if (d == null) {
            d = new Client();
        }
    }

    public String b() {
        return "stand-in 0";
    }

    public static class Client {
        public boolean started;

        public void O3(d40 adapterCreator) throws RemoteException {
        }

        public void b() throws RemoteException {
            started = true;
        }

        public void e2(String appId, e.f.b.a.d.b_2<?> wrapped) throws RemoteException {
        }
    }
}
