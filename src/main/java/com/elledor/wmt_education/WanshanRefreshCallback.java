/*
 * On success hands over to WanshanActivity's refreshUserInfo; on error it only dismisses the
 * loading dialog, if it is showing, so the dialog does not stay up.
 */
package com.elledor.wmt_education;

import com.elledor.wmt_education.data.ApiRequest.ResultCallback;

class WanshanRefreshCallback implements ResultCallback {
    final WanshanActivity activity;

    WanshanRefreshCallback(WanshanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        activity.refreshUserInfo();
    }

    @Override
    public void onError(int error) {
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
