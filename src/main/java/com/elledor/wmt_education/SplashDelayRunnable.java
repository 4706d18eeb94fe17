/*
 * Opens MainActivity from the splash activity it was given and then finishes that activity, so
 * Back from the main screen does not return to the splash.
 */
package com.elledor.wmt_education;

import android.content.Intent;

class SplashDelayRunnable implements Runnable {
    final StartSplashActivity activity;

    SplashDelayRunnable(StartSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
