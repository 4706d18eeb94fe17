/*
 * Makes a stretch of registration text a white link that closes the registration screen; the
 * default link colour and underline are replaced by plain white.
 */
package com.elledor.wmt_education;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class RegisterCloseSpan extends ClickableSpan {
    final RegisterActivity activity;

    RegisterCloseSpan(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.finish();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.WHITE);
    }
}
