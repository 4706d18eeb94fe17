/*
 * Handles the profile-save reply for WanshanActivity and closes the loading dialog. When the reply
 * is a JSONObject, it replaces the global Constants.currentUser with a profile built from the
 * reply, shows a toast and returns to MainActivity with CLEAR_TOP. Errors only close the dialog.
 */
package com.elledor.wmt_education;

import android.content.Intent;

import com.elledor.wmt_education.model.UserProfile;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.Constants;

import org.json.JSONObject;

class ProfileSaveCallback implements ApiRequest.ResultCallback{
	final private WanshanActivity activity;

	ProfileSaveCallback(WanshanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
		try {
			if(activity.loadingDialog.isShowing()){
				activity.loadingDialog.dismiss();
			}
			// A reply that is not a JSONObject is ignored, leaving the user on this screen with
			// the old profile.
			if (result instanceof JSONObject) {
				JSONObject object = (JSONObject) result;
				// A fresh object is built, so any field missing from the reply becomes the empty
				// string from optString instead of keeping its old value.
				Constants.currentUser = new UserProfile();
				Constants.currentUser.setAge(object.optString("age"));
				Constants.currentUser.setPic(object.optString("pic"));
				Constants.currentUser.setName(object.optString("name"));
				Constants.currentUser.setPoints(object.optString("points"));
				Constants.currentUser.setId(object.optString("id"));
				Constants.currentUser.setOrderNum(object.optString("order_num"));
				Constants.currentUser.setFavNum(object.optString("fav_num"));
				Constants.currentUser.setNicheng(object.optString("nicheng"));
				Constants.currentUser.setEmail(object.optString("email"));
				Constants.currentUser.setMobile(object.optString("mobile"));
				Constants.currentUser.setQq(object.optString("qq"));
				Constants.currentUser.setSex(object.optString("sex"));
				AppUtil.showToast(activity,"资料修改成功");
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(activity,MainActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int status) {
		if(activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
	}
}
