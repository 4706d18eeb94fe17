/*
 * Handles the login response by copying the JSON fields into a new UserProfile. That profile
 * becomes the app-wide Constants.currentUser, its id is saved under "uid", push is registered, and
 * a showing MessageFragment is notified. If name, picture, age or sex is empty, it opens
 * WanshanActivity to complete the profile. Otherwise it returns to MainActivity, but only when the
 * login screen was opened with the "flag" extra. The login activity then finishes either way,
 * while non-JSON results and errors leave it open.
 */
package com.elledor.wmt_education;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.Constants;
import com.elledor.wmt_education.fragment.MessageFragment;
import com.elledor.wmt_education.model.UserProfile;

import org.json.JSONObject;

class LoginResultCallback implements ApiRequest.ResultCallback {
	/**
	 * The login source, forwarded to WanshanActivity. Any nonzero value marks it there as an open
	 * login.
	 */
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
				// optString returns "" for absent keys, so missing fields become empty strings and
				// are caught by the TextUtils.isEmpty check below.
				profile.setAge(result.optString("age"));
				profile.setPic(result.optString("pic"));
				profile.setName(result.optString("name"));
				profile.setNicheng(result.optString("nicheng"));
				profile.setPoints(result.optString("points"));
				profile.setId(result.optString("id"));
				profile.setOrderNum(result.optString("order_num"));
				profile.setFavNum(result.optString("fav_num"));
				profile.setEmail(result.optString("email"));
				profile.setMobile(result.optString("mobile"));
				profile.setQq(result.optString("qq"));
				profile.setSex(result.optString("sex"));
				Constants.currentUser = profile;
				AppUtil.showToast(activity, "登录成功");
				activity.preferences.edit()
						.putString("uid", Constants.currentUser.getId())
						.commit();
				AppUtil.registerPush(activity.getApplicationContext());
				if (MessageFragment.getInstance() != null && MessageFragment.getInstance().isAdded()) {
					// Delivers a result with request code 1 and RESULT_OK, so the fragment's own
					// result handling runs for the new user.
					MessageFragment.getInstance().onActivityResult(1, Activity.RESULT_OK, new Intent());
				}
				if (TextUtils.isEmpty(Constants.currentUser.getName())
						|| TextUtils.isEmpty(Constants.currentUser.getPic())
						|| TextUtils.isEmpty(Constants.currentUser.getAge())
						|| TextUtils.isEmpty(Constants.currentUser.getSex())) {
					final Intent intent = new Intent();
					intent.putExtra("nickname", activity.nickname);
					intent.putExtra("headimgurl", activity.avatarUrl);
					// A nonzero tag makes WanshanActivity prefill the nickname and avatar from
					// these two extras.
					intent.putExtra("openlogin", tag != 0);
					intent.putExtra("flag", true);
					intent.putExtra("tag", tag);
					intent.setClass(activity, WanshanActivity.class);
					activity.startActivity(intent);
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
