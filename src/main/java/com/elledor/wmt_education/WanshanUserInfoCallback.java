package com.elledor.wmt_education;

import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.ApiRequest.ResultCallback;
import com.elledor.wmt_education.data.Constants;
import com.elledor.wmt_education.model.UserProfile;

import org.json.JSONObject;

class WanshanUserInfoCallback implements ResultCallback {
    final WanshanActivity activity;

    WanshanUserInfoCallback(WanshanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        try {
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
            if (object instanceof JSONObject) {
                JSONObject root = (JSONObject) object;
                Constants.currentUser = new UserProfile();
                Constants.currentUser.setAvatar(root.optString("age"));
                Constants.currentUser.setSchool(root.optString("pic"));
                Constants.currentUser.setToken(root.optString("name"));
                Constants.currentUser.setProvince(root.optString("points"));
                Constants.currentUser.setPassword(root.optString("id"));
                Constants.currentUser.setAddress(root.optString("order_num"));
                Constants.currentUser.setCity(root.optString("fav_num"));
                Constants.currentUser.setId(root.optString("nicheng"));
                Constants.currentUser.setGrade(root.optString("email"));
                Constants.currentUser.setMobile(root.optString("mobile"));
                Constants.currentUser.setEmail(root.optString("qq"));
                Constants.currentUser.setName(root.optString("sex"));
                activity.preferences.edit().putString("uid", Constants.currentUser.getPassword()).commit();
                AppUtil.registerPush(activity.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int error) {
    }
}
