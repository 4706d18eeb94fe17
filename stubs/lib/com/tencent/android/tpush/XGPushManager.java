/* Stand-in for the push SDK's XGPushManager: registering only records a flag, no push service is contacted. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    private static volatile boolean registered;

    public static void registerPush(Context context) {
        registered = true;
    }

    /** Whether registerPush has been called in this process. */
    public static boolean isRegistered() {
        return registered;
    }
}
