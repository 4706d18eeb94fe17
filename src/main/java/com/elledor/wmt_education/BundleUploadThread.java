/*
 * Uploads the bitmap stored under the "data" key of a result Bundle as the avatar, deletes the
 * camera temp file, saves any picked bitmap to pickedFile as PNG and recycles it, then posts the
 * reply to imageHandler.
 */
package com.elledor.wmt_education;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.Constants;

import java.io.FileOutputStream;
import java.util.HashMap;

class BundleUploadThread extends Thread {
	final private WanshanActivity activity;
	private final Bundle bundle;

	BundleUploadThread(WanshanActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			Bitmap bp = bundle.getParcelable("data");
			HashMap<String, String> param = new HashMap<>();
			param.put("token", activity.preferences.getString("token", "0"));
			msg.obj = ApiRequest.uploadBitmap(bp, Constants.apiUrl() + "?a=uploadface", param);
			if (activity.cameraFile != null) {
				activity.cameraFile.delete();
			}
			// If compressing or writing throws, the stream is still closed and the recycle is
			// skipped. The catch then posts msg, whose obj already holds the server reply.
			if(activity.pickedBitmap != null){
				FileOutputStream fos = new FileOutputStream(activity.pickedFile);
				try {
					activity.pickedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
				activity.pickedBitmap.recycle() ;
				activity.pickedBitmap = null;
			}
			activity.imageHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			activity.imageHandler.sendMessage(msg);
		}
	}
}
