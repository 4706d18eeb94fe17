/*
 * AQuery image callback that stores whatever bitmap it receives, including null, as
 * WanshanActivity's avatarBitmap and logs it. The callback method just forwards to onHeadLoaded.
 */
package com.elledor.wmt_education;

import android.graphics.Bitmap;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.elledor.wmt_education.data.AppUtil;

class HeadImageCallback extends AjaxCallback<Bitmap> {
	final private WanshanActivity activity;

	HeadImageCallback(WanshanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String url, Bitmap object, AjaxStatus status) {
		onHeadLoaded(url, object, status);
	}

	public void onHeadLoaded(String url, Bitmap bitmap, AjaxStatus status) {
		activity.avatarBitmap = bitmap;
		AppUtil.log("head" + activity.avatarBitmap);
	}
}
