/*
 * Removes the chosen coupon from KaiTongActivity by clearing couponId and the coupon text, then
 * closes the coupon dialog.
 */
package com.elledor.wmt_education;

import android.app.Dialog;
import android.view.View;

class ClearCouponListener implements View.OnClickListener{
	final private KaiTongActivity activity;
	private final Dialog dialog;

	ClearCouponListener(KaiTongActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.couponId = null;
		activity.couponView.setText("");
		dialog.dismiss();
	}
}
