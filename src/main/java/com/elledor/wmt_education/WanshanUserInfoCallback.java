/*
 * Rebuilds the global current user from a user-info reply. It dismisses the loading dialog, puts a
 * fresh UserProfile in Constants.currentUser, fills every field from the JSON, saves the user id
 * to preferences and registers for push.
 */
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
            // The dialog is closed before the reply is checked, so it goes away even when the
            // reply is not a JSON object.
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
            if (object instanceof JSONObject) {
                JSONObject root = (JSONObject) object;
                // A new profile replaces the old one, so fields missing from the reply become
                // empty instead of keeping earlier values.
                Constants.currentUser = new UserProfile();
                // optString returns an empty string for a missing key instead of throwing, so
                // absent fields never stop the copy.
                Constants.currentUser.setAge(root.optString("age"));
                Constants.currentUser.setPic(root.optString("pic"));
                Constants.currentUser.setName(root.optString("name"));
                Constants.currentUser.setPoints(root.optString("points"));
                Constants.currentUser.setId(root.optString("id"));
                Constants.currentUser.setOrderNum(root.optString("order_num"));
                Constants.currentUser.setFavNum(root.optString("fav_num"));
                Constants.currentUser.setNicheng(root.optString("nicheng"));
                Constants.currentUser.setEmail(root.optString("email"));
                Constants.currentUser.setMobile(root.optString("mobile"));
                Constants.currentUser.setQq(root.optString("qq"));
                Constants.currentUser.setSex(root.optString("sex"));
                // commit() writes the uid synchronously, before push registration starts on the
                // next line.
                activity.preferences.edit().putString("uid", Constants.currentUser.getId()).commit();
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
