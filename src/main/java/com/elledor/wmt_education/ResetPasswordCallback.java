/*
 * After a successful password reset, shows a toast, returns to LoginActivity and closes the reset
 * screen.
 */
package com.elledor.wmt_education;

import android.content.Intent;

import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.ApiRequest.ResultCallback;

class ResetPasswordCallback implements ResultCallback {
    final ResetActivity activity;

    ResetPasswordCallback(ResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        AppUtil.showToast(activity, "密码重置成功！");
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the screens above an existing LoginActivity in the task,
        // so back does not lead to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onError(int error) {
    }
}
