/*
 * A clickable span on the login screen that opens the user agreement in WebViewActivity and draws
 * its text white. It passes a fixed title and a URL built from Constants.apiUrl() plus fixed query
 * parameters.
 */
package com.elledor.wmt_education;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elledor.wmt_education.data.Constants;

class AgreementSpan extends ClickableSpan {

    final LoginActivity activity;
    
    AgreementSpan(LoginActivity activity) {
      this.activity = activity;
    }
    
    @Override
    public void onClick(View widget) {
      Intent intent = new Intent();
      intent.setClass(activity, WebViewActivity.class);
      intent.putExtra("title", "示例语言学校用户协议");
      intent.putExtra("url", Constants.apiUrl() + "?&m=server&a=siteinfo&id=18&uid=");
      activity.startActivity(intent);
    }
    
    @Override
    public void updateDrawState(TextPaint ds) {
      // Only the color is set. Because super is not called, ClickableSpan's default link color and
      // underline are not applied.
      ds.setColor(Color.WHITE);
    }

}
