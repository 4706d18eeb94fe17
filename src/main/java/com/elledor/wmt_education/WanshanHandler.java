/*
 * Runs WanshanActivity's submitUserInfo for every message delivered to it; the message's what,
 * arguments and contents are ignored.
 */
package com.elledor.wmt_education;

import android.os.Handler;
import android.os.Message;

class WanshanHandler extends Handler {
    final WanshanActivity activity;

    WanshanHandler(WanshanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.submitUserInfo();
    }
}
