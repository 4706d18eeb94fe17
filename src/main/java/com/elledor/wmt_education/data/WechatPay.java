/*
 * Shows a payment outcome toast, then moves to OrderActivity and ends the current screen.
 */
package com.elledor.wmt_education.data;

import android.app.Activity;
import android.content.Intent;

import com.elledor.wmt_education.OrderActivity;

/**
 * Stands in for the WeChat payment SDK call: no payment is made and the answer is "unpaid",
 * unless a test's own call sets {@link #testPaid}. Like an Alipay answer, it ends on the orders
 * screen.
 */
public class WechatPay {
	/**
	 * Set only by a test's own call: the answer the stand-in gives.
	 */
	public static boolean testPaid = false;

	private final Activity activity;

	public WechatPay(Activity activity) {
		this.activity = activity;
	}

	public void pay(String orderSn, String money, String body) {
		AppUtil.showToast(activity, testPaid ? "支付成功" : "微信支付未完成");
		Intent intent = new Intent();
		// testPaid picks the position extra OrderActivity gets: 0 after a paid answer, 1
		// otherwise. CLEAR_TOP reuses an OrderActivity already in the back stack and closes the
		// screens above it.
		intent.putExtra("position", testPaid ? 0 : 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(activity, OrderActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
