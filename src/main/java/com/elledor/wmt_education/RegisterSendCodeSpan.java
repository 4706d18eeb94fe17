/*
 * Makes the send-code text a white link that requests an SMS code for the entered mobile number.
 */
package com.elledor.wmt_education;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elledor.wmt_education.data.AppUtil;

class RegisterSendCodeSpan extends ClickableSpan {
    final RegisterActivity activity;

    RegisterSendCodeSpan(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // A blank or spaces-only number only shows a toast; with a number, taps during the
        // countdown, while canSendCode is false, are ignored.
        if (TextUtils.isEmpty(activity.mobileInput.getText().toString().trim())) {
            AppUtil.showToast(activity, "手机号不能为空");
        } else if (activity.canSendCode) {
            activity.sendSmsCode();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.WHITE);
    }
}
