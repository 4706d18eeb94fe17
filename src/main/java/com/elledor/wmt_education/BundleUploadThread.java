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
		try {
			Bitmap bp = bundle.getParcelable("data");
			HashMap<String, String> param = new HashMap<>();
			Message msg = new Message();
			msg.obj = ApiRequest.uploadBitmap(bp, Constants.apiUrl() + "?a=uploadface&token="
					+ activity.preferences.getString("token", "0"), param);
			if (activity.cameraFile != null) {
				activity.cameraFile.delete();
			}
			if(activity.pickedBitmap != null){
				FileOutputStream fos = new FileOutputStream(activity.pickedFile);
				activity.pickedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				activity.pickedBitmap.recycle() ;
			}
			activity.imageHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
