/*
 * Handles an avatar upload reply that arrives as a JSON string in msg.obj. It closes the loading
 * dialog and marks the upload as answered. On status "1" it shows the saved image in the pic view,
 * then writes the picked bitmap to pickedFile and frees it. Any other status shows the server's
 * info text, and a null reply shows a failure toast.
 */
package com.elledor.wmt_education;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.elledor.wmt_education.data.AppUtil;

import java.io.FileOutputStream;

import org.json.JSONObject;

class AvatarUploadHandler extends Handler {
	final private WanshanActivity activity;

	AvatarUploadHandler(WanshanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
		// Set before the reply is checked, so the flag only records that a reply arrived, not that
		// the upload worked.
		activity.avatarUploaded = true;
		try {
			if (msg.obj != null) {
				JSONObject result = new JSONObject(msg.obj.toString());
				if (result.getString("status").equalsIgnoreCase("1")) {
					AppUtil.showToast(activity, "上传成功");
					activity.query
							.id(R.id.pic)
							.image(result.getJSONObject("data").getString("savename"));
					// Skips a bitmap that was already recycled, which could not be compressed.
					// After saving, the field is nulled so the freed bitmap is never reused.
					if (activity.pickedBitmap != null&&!activity.pickedBitmap.isRecycled()) {
						FileOutputStream fos = new FileOutputStream(activity.pickedFile);
						activity.pickedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
						fos.close();
						activity.pickedBitmap.recycle();
						activity.pickedBitmap = null;
					}
				} else {
					AppUtil.showToast(activity, result.getString("info"));
				}
			} else {
				AppUtil.showToast(activity, "上传失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
