/*
 * Asks the Alipay SDK whether an account exists and posts the boolean to
 * KaiTongActivity.payHandler with what 2. PayResultHandler handles that code by toasting the
 * object.
 */
package com.elledor.wmt_education;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayAccountCheckRunnable implements Runnable {
	final private KaiTongActivity activity;

	AlipayAccountCheckRunnable(KaiTongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PayTask payTask = new PayTask(activity);
		boolean isExist = payTask.checkAccountIfExist();

		Message msg = new Message();
		msg.what = 2;
		msg.obj = isExist;
		activity.payHandler.sendMessage(msg);
	}
}
