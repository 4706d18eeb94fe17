/*
 * Uploads a bitmap as the user's avatar on a background thread, sending the stored token (or "0"
 * when none is stored), and posts the reply to updateHandler.
 */
package com.elledor.wmt_education;

import android.graphics.Bitmap;
import android.os.Message;

import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.Constants;

import java.util.HashMap;

class AvatarUploadThread extends Thread {
	final private WanshanActivity activity;
	private final Bitmap bitmap;

	AvatarUploadThread(WanshanActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// Created before the try so the catch can still post it; after a failure obj stays null,
		// which the receiver reads as a failed upload.
		Message msg = new Message();
		try {
			HashMap<String, String> param = new HashMap<>();
			param.put("token", activity.preferences.getString("token", "0"));
			msg.obj = ApiRequest.uploadBitmap(bitmap, Constants.apiUrl() + "?a=uploadface", param);
			activity.updateHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			activity.updateHandler.sendMessage(msg);
		}
	}
}
