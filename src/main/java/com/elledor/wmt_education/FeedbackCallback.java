/*
 * After feedback is submitted, shows a thank-you toast and closes FeedBackActivity; on failure the
 * screen stays open with no message.
 */
package com.elledor.wmt_education;

import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;

class FeedbackCallback implements ApiRequest.ResultCallback{
	final private FeedBackActivity activity;

	FeedbackCallback(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
		AppUtil.showToast(activity, "提交成功，感谢您的意见！");
		activity.finish();
	}

	@Override
	public void onError(int status) {

	}
}
