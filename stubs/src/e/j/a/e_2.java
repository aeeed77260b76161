// Stand-in for the key-store helper library (not served): says which key store applies.
package e.j.a;

import android.os.Build;

import java.security.Security;

public class e_2 {

    /** The platform's API level. */
    public static int a = Build.VERSION.SDK_INT;

    /** True where the platform has no Android key store, so the key-store file of d_2 is used. */
    public static boolean a() {
        return Security.getProvider("AndroidKeyStore") == null;
    }
}
