/*
 * After the purchase request succeeds, opens KaiTongActivity with order_sn, money, coupon_pay and
 * coupon_id copied from this activity's launch intent, plus the reply text under json.
 */
package com.elledor.wmt_education;

import android.content.Intent;

import com.elledor.wmt_education.data.ApiRequest;

class PurchaseCallback implements ApiRequest.ResultCallback {
	final private KechengDetailsActivity activity;

	PurchaseCallback(KechengDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
		Intent intent = new Intent();
		// Extras missing from the launching intent are passed on as null.
		intent.putExtra("order_sn", activity.getIntent().getStringExtra("order_sn"));
		intent.putExtra("money", activity.getIntent().getStringExtra("money"));
		intent.putExtra("coupon_pay", activity.getIntent().getStringExtra("coupon_pay"));
		intent.putExtra("coupon_id", activity.getIntent().getStringExtra("coupon_id"));
		intent.setClass(activity, KaiTongActivity.class);
		intent.putExtra("json", result.toString());
		activity.startActivity(intent);
	}

	@Override
	public void onError(int status) {

	}
}
