/*
 * Handles a successful request for a registration SMS code: shows a toast, moves focus to the code
 * field, blocks resending and starts a once-a-second countdown on the send view. The countdown
 * reads and lowers RegisterActivity's countdownSeconds, which RegisterCountdownTask shares.
 */
package com.elledor.wmt_education;

import android.graphics.Color;

import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.ApiRequest.ResultCallback;

class RegisterCodeCallback implements ResultCallback {
    final RegisterActivity activity;

    RegisterCodeCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        // A reply that comes while the countdown runs (to a second tap) starts no second one.
        if (object != null && activity.canSendCode) {
            try {
                AppUtil.showToast(activity, "验证码发送成功");
                activity.smsInput.requestFocus();
                activity.canSendCode = false;
                activity.sendCodeView.setTextColor(Color.WHITE);
                activity.sendCodeView.setText(new StringBuilder().append(activity.countdownSeconds).append("s").toString());
                // The first tick comes a second later, so the label first shows the full count,
                // 60s when countdownSeconds holds its reset value.
                activity.handler.postDelayed(new RegisterCountdownTask(this), 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int error) {
    }
}
