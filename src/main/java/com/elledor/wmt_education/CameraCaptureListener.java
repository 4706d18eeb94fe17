/*
 * Camera option of the avatar chooser. When external storage is mounted, it makes sure a fixed
 * file exists in the storage root, tells the camera app to write the photo there, and starts it
 * for result with request code 2. Otherwise it shows a toast. The dialog is dismissed either way.
 */
package com.elledor.wmt_education;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.elledor.wmt_education.data.AppUtil;

import java.io.File;
import java.io.IOException;

class CameraCaptureListener implements View.OnClickListener {
	final private WanshanActivity activity;
	private final Dialog chooseDialog;

	CameraCaptureListener(WanshanActivity activity, Dialog chooseDialog) {
		this.activity = activity;
		this.chooseDialog = chooseDialog;
	}

	@Override
	public void onClick(View v) {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Kept on the activity so the result code and BundleUploadThread can find this file
			// and later delete it.
			activity.cameraFile = new File(Environment
					.getExternalStorageDirectory(), "superspace.png");
			if (!activity.cameraFile.exists()){
				try {
					activity.cameraFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(activity.cameraFile));
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			activity.startActivityForResult(getImageByCamera, 2);
		} else {
			AppUtil.showToast(activity, "sd卡不存在");
		}
		chooseDialog.dismiss();
	}
}
