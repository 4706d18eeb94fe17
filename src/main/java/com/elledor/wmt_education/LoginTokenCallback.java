/*
 * Handles the answer to login and openlogin. It saves the returned token to preferences, together
 * with the mobile login fields for tag 0 or the openid otherwise. It then copies the token into
 * the activity and asks for the user profile with the same tag.
 */
package com.elledor.wmt_education;

import android.content.SharedPreferences;

import com.androidquery.util.AQUtility;
import com.elledor.wmt_education.data.ApiRequest.ResultCallback;

import org.json.JSONObject;

// 登录（login / openlogin）结果：保存 token 后获取用户信息
class LoginTokenCallback implements ResultCallback {
    final LoginActivity activity;
    // 0 手机号登录，1 QQ，2 微博
    private final int tag;

    LoginTokenCallback(LoginActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onSuccess(Object object) {
        try {
            // An answer without token throws a JSONException, which is only logged. Nothing is
            // committed and loadUserInfo is not called.
            JSONObject json = (JSONObject) object;
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putString("token", json.getString("token"));
            if (tag == 0) {
                editor.putString("mobile", activity.mobileInput.getText().toString());
                editor.putString("password", activity.passwordInput.getText().toString());
            } else {
                editor.putString("openid", activity.openid);
            }
            // commit writes synchronously, so the token is stored before the profile request
            // starts.
            editor.commit();
            activity.token = json.getString("token");
            activity.loadUserInfo(tag);
        } catch (Exception e) {
            AQUtility.debug(e);
        }
    }

    @Override
    public void onError(int error) {
    }
}
