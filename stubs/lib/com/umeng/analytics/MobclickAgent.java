/* Stand-in for the analytics SDK's MobclickAgent: plain no-op statics, nothing is sent anywhere. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void onKillProcess(Context context) {
    }
}
