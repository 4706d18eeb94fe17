/*
 * Copies the share title, content, picture URL and link from the reply onto ShareActivity's
 * fields.
 */
package com.elledor.wmt_education;

import com.androidquery.util.AQUtility;
import com.elledor.wmt_education.data.ApiRequest.ResultCallback;

import org.json.JSONObject;

class ShareInfoCallback implements ResultCallback {
    final ShareActivity activity;

    ShareInfoCallback(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        try {
            JSONObject json = (JSONObject) object;
            activity.shareTitle = json.getString("title");
            activity.shareContent = json.getString("content");
            activity.shareImageUrl = json.getString("pic");
            activity.shareTargetUrl = json.getString("link");

        } catch (Exception e) {
            // The fields are set in order, so a missing key leaves that field and the ones after
            // it unchanged; the error is only logged.
            AQUtility.debug(e);
        }
    }

    @Override
    public void onError(int error) {
    }
}
