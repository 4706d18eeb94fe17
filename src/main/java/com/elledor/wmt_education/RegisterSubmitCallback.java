/*
 * Completes registration: on success it registers for push, saves the returned token with the
 * typed mobile and password to the activity's preferences, keeps the token on the activity, then
 * opens WanshanActivity and closes registration.
 */
package com.elledor.wmt_education;

import android.content.Intent;
import android.content.SharedPreferences;

import com.androidquery.util.AQUtility;
import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.ApiRequest.ResultCallback;

import org.json.JSONObject;

class RegisterSubmitCallback implements ResultCallback {
    final RegisterActivity activity;

    RegisterSubmitCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        try {
            // Push registration runs before the reply is read, so it happens even when the reply
            // has no token.
            AppUtil.registerPush(activity.getApplicationContext());
            JSONObject json = (JSONObject) object;
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putString("token", json.getString("token"));
            editor.putString("mobile", activity.mobileInput.getText().toString());
            editor.putString("password", activity.passwordInput.getText().toString());
            // commit() writes synchronously, so the saved values are stored before the next screen
            // starts.
            editor.commit();
            activity.token = json.getString("token");
            Intent wanshan = new Intent();
            wanshan.setClass(activity, WanshanActivity.class);
            activity.startActivity(wanshan);
            activity.finish();
        } catch (Exception e) {
            // Any failure, such as a reply without "token", is only logged and the user stays on
            // the registration screen.
            AQUtility.debug(e);
        }
    }

    @Override
    public void onError(int error) {
    }
}
