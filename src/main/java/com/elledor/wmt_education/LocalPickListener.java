/*
 * Handles the local image option of a WanshanActivity choose dialog: it opens the system picker
 * for images and then dismisses the dialog.
 */
package com.elledor.wmt_education;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

class LocalPickListener implements View.OnClickListener {
	final private WanshanActivity activity;
	private final Dialog chooseDialog;

	LocalPickListener(WanshanActivity activity, Dialog chooseDialog) {
		this.activity = activity;
		this.chooseDialog = chooseDialog;
	}

	@Override
	public void onClick(View v) {
		Intent pickImage = new Intent(Intent.ACTION_PICK, null);
		pickImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// The picked image comes back to the activity's onActivityResult under request code 1.
		activity.startActivityForResult(pickImage, 1);
		chooseDialog.dismiss();
	}
}
