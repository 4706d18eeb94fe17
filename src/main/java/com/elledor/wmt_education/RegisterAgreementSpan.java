/*
 * Makes a stretch of registration text a white link that opens the user agreement page in
 * WebViewActivity, passing a title and a URL built on the API base address.
 */
package com.elledor.wmt_education;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elledor.wmt_education.data.Constants;

class RegisterAgreementSpan extends ClickableSpan {
    final RegisterActivity activity;

    RegisterAgreementSpan(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent();
        intent.setClass(activity, WebViewActivity.class);
        intent.putExtra("title", "示例学堂日语韩语用户协议");
        intent.putExtra("url", Constants.apiUrl() + "?&m=server&a=siteinfo&id=18&uid=");
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Without a call to super, the default link colour and underline are not applied, leaving
        // plain white text.
        ds.setColor(Color.WHITE);
    }
}
