/*
 * There are two routes to a token. Mobile and password can be posted as login, or QQ or Sina can
 * be authorized through the Umeng social service. In the second route, OpenLoginListener stores
 * the openid, nickname and avatar in this activity's fields and then calls openLogin. Either
 * answer goes to LoginTokenCallback, which stores the token and calls loadUserInfo with the same
 * tag, and LoginResultCallback handles the profile. onActivityResult must pass authorization
 * results to the platform's SSO handler, since the third-party flows return there.
 */
package com.elledor.wmt_education;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

// 登录界面（Activity）：手机号密码登录，QQ、微博第三方登录
public class LoginActivity extends BaseActivity {
    /**
     * LoginTokenCallback reads both fields again after login succeeds, so it stores the values
     * they hold at that moment.
     */
    EditText mobileInput;
    EditText passwordInput;
    UMSocialService socialService;
    // 第三方登录的用户资料
    String openid;
    String nickname;
    String avatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        query.id(R.id.left).visible().clicked(this);
        query.id(R.id.title).text("登录");
        mobileInput = query.id(R.id.mobile).getEditText();
        passwordInput = query.id(R.id.password).getEditText();
        query.id(R.id.login).clicked(this);
        query.id(R.id.qq).clicked(this);
        query.id(R.id.weibo).clicked(this);

        // 注册、忘记密码
        String register = "立即注册";
        String reset = "忘记密码？";
        SpannableStringBuilder link = new SpannableStringBuilder();
        // The reset span starts at link.length() - reset.length(), so it covers exactly the last
        // text. With 4 + 4 + 5 characters, the register span is 0 to 4 and the reset span is 8 to
        // 13.
        link.append(register).append("    ").append(reset);
        link.setSpan(new RegisterSpan(this), 0, register.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        link.setSpan(new ResetSpan(this), link.length() - reset.length(), link.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView linkView = query.id(R.id.link).getTextView();
        linkView.setText(link);
        // Without LinkMovementMethod the clickable spans would not react to taps.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());

        // 用户协议
        String agreement = "登录即表示同意《用户协议》";
        SpannableStringBuilder xieyi = new SpannableStringBuilder(agreement);
        // The span runs from the 《 to the end, index 7 to 13, so only 《用户协议》 is clickable.
        xieyi.setSpan(new AgreementSpan(this), agreement.indexOf("《"), agreement.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView xieyiView = query.id(R.id.xieyi).getTextView();
        xieyiView.setText(xieyi);
        xieyiView.setMovementMethod(LinkMovementMethod.getInstance());

        // OpenLoginListener uses this same service instance for getPlatformInfo, and
        // onActivityResult uses it to find the SSO handler.
        socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
        // Both SSO handlers are registered before any doOauthVerify call, and onActivityResult
        // looks them up by request code.
        new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
        socialService.getConfig().setSsoHandler(new SinaSsoHandler());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 第三方授权结果
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    // 手机号密码登录
    private void login() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "login");
        params.put("mobile", mobileInput.getText().toString());
        params.put("password", passwordInput.getText().toString());
        params.put("show_loading", "");
        // Tag 0 tells LoginTokenCallback this was a mobile login rather than an openid login.
        ApiRequest.request(this, params, query, new LoginTokenCallback(this, 0));
    }

    // 第三方授权登录，授权及用户资料由 OpenLoginListener 接收
    private void thirdPartyLogin(SHARE_MEDIA platform, int tag) {
        // tag 1 is QQ and 2 is Sina. It travels through OpenLoginListener into openLogin and on to
        // both callbacks.
        socialService.doOauthVerify(this, platform, new OpenLoginListener(this, tag));
    }

    // 第三方账号登录
    final void openLogin(int tag) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "openlogin");
        params.put("openid", openid);
        params.put("nickname", nickname);
        params.put("headimgurl", avatarUrl);
        params.put("show_loading", "");
        ApiRequest.request(this, params, query, new LoginTokenCallback(this, tag));
    }

    // 获取用户信息
    final void loadUserInfo(int tag) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "getuserinfo");
        // Uses the token field that LoginTokenCallback has just set.
        params.put("token", token);
        params.put("show_loading", "");
        ApiRequest.request(this, params, query, new LoginResultCallback(this, tag));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.login) {
            // Only emptiness is checked, and the first blank field is the one reported.
            if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                AppUtil.showToast(this, "手机号不能为空");
            } else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                AppUtil.showToast(this, "密码不能为空");
            } else {
                login();
            }
        } else if (v.getId() == R.id.qq) {
            thirdPartyLogin(SHARE_MEDIA.QQ, 1);
        } else if (v.getId() == R.id.weibo) {
            thirdPartyLogin(SHARE_MEDIA.SINA, 2);
        }
    }
}
