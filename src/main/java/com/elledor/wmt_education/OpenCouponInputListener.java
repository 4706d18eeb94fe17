/*
 * Coupon dialog option that opens ShuruYhqActivity for result with request code 1 and closes the
 * dialog. KaiTongActivity gets the outcome in onActivityResult.
 */
package com.elledor.wmt_education;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class OpenCouponInputListener implements View.OnClickListener {
	final private KaiTongActivity activity;
	private final Dialog dialog;

	OpenCouponInputListener(KaiTongActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, ShuruYhqActivity.class);
		activity.startActivityForResult(intent, 1);
		dialog.dismiss();
	}
}
