/*
 * Passes the prepared order string to the Alipay SDK and posts the raw result string to
 * KaiTongActivity.payHandler with what 1. PayResultHandler parses that code with PayResult.
 */
package com.elledor.wmt_education;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayPayRunnable implements Runnable {
	final private KaiTongActivity activity;
	private final String payInfo;

	AlipayPayRunnable(KaiTongActivity activity, String payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}

	@Override
	public void run() {
		PayTask alipay = new PayTask(activity);
		String result = alipay.pay(payInfo);

		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		activity.payHandler.sendMessage(msg);
	}
}
