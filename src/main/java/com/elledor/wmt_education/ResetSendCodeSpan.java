/*
 * Makes the send-code text on the reset screen a white link that requests an SMS code for the
 * entered mobile number.
 */
package com.elledor.wmt_education;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elledor.wmt_education.data.AppUtil;

class ResetSendCodeSpan extends ClickableSpan {
    final ResetActivity activity;

    ResetSendCodeSpan(ResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // A blank or spaces-only number only shows a toast; with a number, taps during the
        // countdown, while canSendSms is false, are ignored.
        if (TextUtils.isEmpty(activity.mobileInput.getText().toString().trim())) {
            AppUtil.showToast(activity, "手机号不能为空");
        } else if (activity.canSendSms) {
            activity.sendSmsCode();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.WHITE);
    }
}
