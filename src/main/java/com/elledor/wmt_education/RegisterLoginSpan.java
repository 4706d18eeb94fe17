/*
 * Makes a stretch of registration text a white, non-underlined link that opens ResetActivity; the
 * registration screen is not finished, so back returns to it.
 */
package com.elledor.wmt_education;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class RegisterLoginSpan extends ClickableSpan {
    final RegisterActivity activity;

    RegisterLoginSpan(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent();
        intent.setClass(activity, ResetActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.WHITE);
    }
}
