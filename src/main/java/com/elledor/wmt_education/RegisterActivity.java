/*
 * Registration screen. The underlined send text carries a RegisterSendCodeSpan, and sendSmsCode
 * posts getMobilecode with the typed mobile number, answered by RegisterCodeCallback. The register
 * button checks that mobile, code and password are non-blank and then posts register, answered by
 * RegisterSubmitCallback. The agreement and link texts use their own span classes. canSendCode,
 * countdownSeconds, handler and sendCodeText are package-visible, so those helper classes can
 * reach them.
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

// 注册界面（Activity）
public class RegisterActivity extends BaseActivity {
    EditText mobileInput;
    EditText passwordInput;
    EditText smsInput;
    /**
     * Starts true. Nothing in this class changes it.
     */
    boolean canSendCode = true;
    TextView sendCodeView;
    /**
     * Starts at 60. Nothing in this class changes it.
     */
    int countdownSeconds = 60;
    /**
     * Created on the main thread with the activity, so anything posted to it runs on the UI
     * thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        query.id(R.id.left).visible().clicked(this);
        query.id(R.id.title).text("注册");
        mobileInput = query.id(R.id.mobile).getEditText();
        smsInput = query.id(R.id.sms_code).getEditText();
        passwordInput = query.id(R.id.password).getEditText();
        sendCodeView = query.id(R.id.send).getTextView();
        // sendCodeText wraps whatever label it is given, so any text shown on this view gets the
        // same underline and click span.
        sendCodeView.setText(sendCodeText("获取验证码"));
        sendCodeView.setMovementMethod(LinkMovementMethod.getInstance());
        query.id(R.id.register).clicked(this);

        // 用户协议
        String agreement = "注册即表示同意《用户协议》";
        SpannableStringBuilder xieyi = new SpannableStringBuilder(agreement);
        // The span covers 《用户协议》, index 7 to 13.
        xieyi.setSpan(new RegisterAgreementSpan(this), agreement.indexOf("《"), agreement.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView xieyiView = query.id(R.id.xieyi).getTextView();
        xieyiView.setText(xieyi);
        xieyiView.setMovementMethod(LinkMovementMethod.getInstance());

        // 已有账号去登录（关闭本页）、忘记密码
        String login = "已有账号？去登录";
        String reset = "忘记密码";
        SpannableStringBuilder link = new SpannableStringBuilder();
        // With 8 + 4 + 4 characters, the login span covers 0 to 8 and the reset span covers 12 to
        // 16.
        link.append(login).append("    ").append(reset);
        link.setSpan(new RegisterCloseSpan(this), 0, login.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        link.setSpan(new RegisterLoginSpan(this), link.length() - reset.length(), link.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView linkView = query.id(R.id.link).getTextView();
        linkView.setText(link);
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 创建带下划线的可点击发送按钮 Spannable
    CharSequence sendCodeText(String text) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(text);
        // SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the end take both spans as well.
        spanBuilder.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanBuilder.setSpan(new RegisterSendCodeSpan(this), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanBuilder;
    }

    // 发送注册验证码
    final void sendSmsCode() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "getMobilecode");
        // The number is sent as typed, without trimming.
        params.put("mobile", mobileInput.getText().toString());
        ApiRequest.request(this, params, query, new RegisterCodeCallback(this));
    }

    // 提交注册请求
    private void register() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "register");
        params.put("mobile", mobileInput.getText().toString());
        params.put("password", passwordInput.getText().toString());
        params.put("code", smsInput.getText().toString());
        ApiRequest.request(this, params, query, new RegisterSubmitCallback(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.register) {
            // The checks run in form order, so only the first blank field is reported, and the
            // untrimmed values are what register sends.
            if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                AppUtil.showToast(this, "手机号不能为空");
            } else if (TextUtils.isEmpty(smsInput.getText().toString().trim())) {
                AppUtil.showToast(this, "验证码不能为空");
            } else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                AppUtil.showToast(this, "密码不能为空");
            } else {
                register();
            }
        }
    }
}
