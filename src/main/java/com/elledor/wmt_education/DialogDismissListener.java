/*
 * Closes the given chooser dialog when clicked and changes nothing else.
 */
package com.elledor.wmt_education;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final private WanshanActivity activity;
	private final Dialog chooseDialog;

	DialogDismissListener(WanshanActivity activity, Dialog chooseDialog) {
		this.activity = activity;
		this.chooseDialog = chooseDialog;
	}

	@Override
	public void onClick(View v) {
		chooseDialog.dismiss();
	}
}
