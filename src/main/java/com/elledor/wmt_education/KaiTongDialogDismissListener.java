/*
 * Closes the given KaiTongActivity dialog on click and leaves the coupon choice and other activity
 * state unchanged.
 */
package com.elledor.wmt_education;

import android.app.Dialog;
import android.view.View;

class KaiTongDialogDismissListener implements View.OnClickListener {
	final private KaiTongActivity activity;
	private final Dialog dialog;

	KaiTongDialogDismissListener(KaiTongActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
