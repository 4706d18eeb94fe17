/*
 * Receives payment messages for KaiTongActivity: what 1 carries an Alipay result string, and what
 * 2 carries the account-check value, shown as a toast. After any message it opens OrderActivity
 * with CLEAR_TOP and closes the payment screen.
 */
package com.elledor.wmt_education;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elledor.wmt_education.pay.PayResult;
import com.elledor.wmt_education.data.AppUtil;

class PayResultHandler extends Handler {
	final private KaiTongActivity activity;

	PayResultHandler(KaiTongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Sent to OrderActivity as the position extra; it stays 1 unless the status is 9000, so a
		// success gives 0 and everything else gives 1.
		int position = 1;
		switch (msg.what) {
			case 1:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// "9000" means the payment succeeded
				if (TextUtils.equals(resultStatus, "9000")) {
					AppUtil.showToast(activity, "支付成功");
					position = 0;
				} else {
					// "8000" means the result is still being confirmed
					if (TextUtils.equals(resultStatus, "8000")) {
						AppUtil.showToast(activity, "支付结果确认中");
					} else {
						AppUtil.showToast(activity, payResult.getResultMessage());
					}
				}
				break;
			case 2:
				AppUtil.showToast(activity, msg.obj + "");
				break;
			default:
				break;
		}

		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(activity, OrderActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
