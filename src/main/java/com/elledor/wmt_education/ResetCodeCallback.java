/*
 * Handles a successful request for a password-reset SMS code: shows a toast, focuses the code
 * field, blocks resending and starts the countdown that ResetCountdownTask runs on ResetActivity's
 * handler. Both share the activity's countdownSeconds and canSendSms fields.
 */
package com.elledor.wmt_education;

import android.graphics.Color;

import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.ApiRequest.ResultCallback;

class ResetCodeCallback implements ResultCallback {
    final ResetActivity activity;

    ResetCodeCallback(ResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        // A reply that comes while the countdown runs (to a second tap) starts no second one.
        if (object != null && activity.canSendSms) {
            try {
                AppUtil.showToast(activity, "验证码发送成功");
                activity.smsCodeInput.requestFocus();
                activity.canSendSms = false;
                activity.sendCodeView.setTextColor(Color.WHITE);
                activity.sendCodeView.setText(new StringBuilder().append(activity.countdownSeconds).append("s").toString());
                // The first tick comes a second later, so the label first shows the full count,
                // 60s when countdownSeconds holds its reset value.
                activity.handler.postDelayed(new ResetCountdownTask(this), 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int error) {
    }
}
