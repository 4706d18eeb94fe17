package com.elledor.wmt_education;

import android.content.Intent;
import android.text.TextUtils;

import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.Constants;
import com.elledor.wmt_education.model.UserProfile;

import org.json.JSONObject;

class LoginResultCallback implements ApiRequest.ResultCallback {
	private final int tag;

	final LoginActivity activity;

	LoginResultCallback(final LoginActivity activity, final int tag) {
		this.activity = activity;
		this.tag = tag;
	}

	@Override
	public void onSuccess(final Object object) {
		try {
			if (object instanceof JSONObject) {
				final JSONObject result = (JSONObject) object;
				final UserProfile profile = new UserProfile();
				profile.setAvatar(result.optString("age"));
				profile.setSchool(result.optString("pic"));
				profile.setToken(result.optString("name"));
				profile.setId(result.optString("nicheng"));
				profile.setProvince(result.optString("points"));
				profile.setPassword(result.optString("id"));
				profile.setAddress(result.optString("order_num"));
				profile.setCity(result.optString("fav_num"));
				profile.setGrade(result.optString("email"));
				profile.setMobile(result.optString("mobile"));
				profile.setEmail(result.optString("qq"));
				profile.setName(result.optString("sex"));
				Constants.currentUser = profile;
				AppUtil.showToast(activity, "登录成功");
				activity.preferences.edit()
						.putString("uid", Constants.currentUser.getPassword())
						.commit();
				AppUtil.registerPush(activity.getApplicationContext());
				if (TextUtils.isEmpty(Constants.currentUser.getToken())
						|| TextUtils.isEmpty(Constants.currentUser.getSchool())
						|| TextUtils.isEmpty(Constants.currentUser.getAvatar())
						|| TextUtils.isEmpty(Constants.currentUser.getName())) {
					final Intent intent2 = new Intent();
					intent2.putExtra("nickname", activity.nickname);
					intent2.putExtra("headimgurl", activity.avatarUrl);
					intent2.putExtra("openlogin", true);
					intent2.putExtra("flag", true);
					intent2.putExtra("tag", tag);
					intent2.setClass(activity, WanshanActivity.class);
					activity.startActivity(intent2);
					/* 导航到完善用户信息页面 */
				} else {
					/* 跳转到首页 */
					if(activity.getIntent().getBooleanExtra("flag", false)){
						final Intent mainIntent = new Intent();
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mainIntent.setClass(activity, MainActivity.class);
						activity.startActivity(mainIntent);
					}
				}
				activity.finish();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(final int status) {

	}

}
