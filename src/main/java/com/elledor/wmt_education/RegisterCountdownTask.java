/*
 * Ticks the registration SMS countdown once a second on the activity's handler, posting itself
 * again until the count reaches zero; then it restores the send label, resets the count to 60 and
 * allows sending again.
 */
package com.elledor.wmt_education;

import android.graphics.Color;

class RegisterCountdownTask implements Runnable {
    final RegisterCodeCallback parent;

    RegisterCountdownTask(RegisterCodeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.countdownSeconds -= 1;
        parent.activity.sendCodeView.setTextColor(Color.WHITE);
        parent.activity.sendCodeView.setText(new StringBuilder().append(parent.activity.countdownSeconds).append("s").toString());
        // From 60 the label steps 59 down to 0 over 60 ticks; the 0 is replaced at once by the
        // send text.
        if (parent.activity.countdownSeconds > 0) {
            parent.activity.handler.postDelayed(this, 1000);
        } else {
            parent.activity.countdownSeconds = 60;
            parent.activity.sendCodeView.setText(parent.activity.sendCodeText("获取验证码"));
            parent.activity.canSendCode = true;
        }
    }
}
