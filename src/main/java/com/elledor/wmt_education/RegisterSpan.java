/*
 * A clickable span on the login screen that opens RegisterActivity when tapped. Its text is
 * painted white only, because ClickableSpan's own drawing is never called, so no underline
 * appears.
 */
package com.elledor.wmt_education;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class RegisterSpan extends ClickableSpan {

    final LoginActivity activity;
    
    RegisterSpan(LoginActivity activity) {
      this.activity = activity;
    }
    
    @Override
    public void onClick(View widget) {
      Intent intent = new Intent();
      intent.setClass(activity, RegisterActivity.class);
      activity.startActivity(intent);
    }
    
    @Override
    public void updateDrawState(TextPaint ds) {
      ds.setColor(Color.WHITE);
    }

	}
