/*
 * Offline-view click handler that reloads coupons through the activity of the CouponListCallback
 * that installed it.
 */
package com.elledor.wmt_education;

import android.view.View;

class CouponRetryListener implements View.OnClickListener {
	final private CouponListCallback callback;

	CouponRetryListener(CouponListCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		callback.activity.loadCoupons();
	}
}
