/*
 * After a successful password change, tells the user it takes effect from the next login and
 * closes the change-password screen.
 */
package com.elledor.wmt_education;

import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.ApiRequest.ResultCallback;

class UpdatePassCallback implements ResultCallback {
    final UpdatePassActivity activity;

    UpdatePassCallback(UpdatePassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        AppUtil.showToast(activity, "密码修改成功,下次登录生效！");
        activity.finish();
    }

    @Override
    public void onError(int error) {
    }
}
