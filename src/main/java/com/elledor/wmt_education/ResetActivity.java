/*
 * Password-reset screen: onCreate binds the mobile, SMS-code and new-password fields and puts an
 * underlined "获取验证码" text on the send view. That text also carries a ResetSendCodeSpan built with
 * this activity. sendSmsCode posts action "getPwdMobilecode" with the mobile number. onClick
 * checks the three fields and only then calls resetPassword, which posts "getPwd" with all three
 * values. Both requests go through ApiRequest and the shared query, and each hands its response to
 * a callback object that receives this activity.
 */
package com.elledor.wmt_education;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;

import java.util.HashMap;

// 重置密码界面（Activity）
public class ResetActivity extends BaseActivity {
    TextView sendCodeView;
    EditText mobileInput;
    EditText smsCodeInput;
    private EditText passwordInput;
    Handler handler = new Handler();
    boolean canSendSms = true;
    int countdownSeconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rest_pass);

        sendCodeView = query.id(R.id.send).getTextView();
        sendCodeView.setText(buildUnderlineClickable("获取验证码"));
        query.id(R.id.left).visible().clicked(this);
        // Without LinkMovementMethod the TextView does not pass taps to clickable spans in its
        // text, so the span set in buildUnderlineClickable would never get clicks.
        sendCodeView.setMovementMethod(LinkMovementMethod.getInstance());
        query.id(R.id.register).clicked(this);
        mobileInput = query.id(R.id.mobile).getEditText();
        smsCodeInput = query.id(R.id.sms_code).getEditText();
        passwordInput = query.id(R.id.password).getEditText();
    }

    // 创建带下划线的可点击发送按钮 Spannable
    SpannableStringBuilder buildUnderlineClickable(String text) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(text);
        // Both spans cover the whole text, 0 to 5 for the five characters of "获取验证码";
        // SPAN_EXCLUSIVE_INCLUSIVE also stretches them over anything appended at the end.
        spanBuilder.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanBuilder.setSpan(new ResetSendCodeSpan(this), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanBuilder;
    }

    // 发送重置密码验证码
    final void sendSmsCode() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "getPwdMobilecode");
        // No emptiness check is made here, so the number is sent exactly as typed.
        String mobile = mobileInput.getText().toString();
        params.put("mobile", mobile);
        ApiRequest.request(this, params, query, new ResetCodeCallback(this));
    }

    // 提交密码重置请求
    private void resetPassword() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "getPwd");
        String mobile = mobileInput.getText().toString();
        params.put("mobile", mobile);
        String code = smsCodeInput.getText().toString();
        params.put("sms_code", code);
        String password = passwordInput.getText().toString();
        params.put("password", password);
        ApiRequest.request(this, params, query, new ResetPasswordCallback(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.register) {
            // Fields are checked in screen order and only the first empty one is reported. Checks
            // use trimmed text, so "  " counts as empty, but resetPassword sends the untrimmed
            // values.
            if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                AppUtil.showToast(this, "手机号不能为空");
            } else if (TextUtils.isEmpty(smsCodeInput.getText().toString().trim())) {
                AppUtil.showToast(this, "验证码不能为空");
            } else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                AppUtil.showToast(this, "密码不能为空");
            } else {
                resetPassword();
            }
        }
    }
}
