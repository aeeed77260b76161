// Stand-in for the OneSignal push-notification SDK (not served): it keeps the log levels, the
// context and the app id that the app hands it, and sends no notifications.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    /** Log level for logcat. */
    public static int g;
    /** Log level for visual alerts. */
    public static int f_3;
    public static Context appContext;
    public static String appId;

    /** Initializes the SDK with the app's context. */
    public static void B(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Sets the OneSignal app id. */
    public static void Q(String id) {
        appId = id;
    }
}
