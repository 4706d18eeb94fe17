/*
 * Handles the order-creation reply in KaiTongActivity. It adds one to the cached user's order
 * count and calls the home fragment's onActivityResult if the fragment exists. It then stores
 * order_sn and starts Alipay or WeChat Pay with the returned money, depending on which payment
 * checkbox is selected.
 */
package com.elledor.wmt_education;

import android.app.Activity;
import android.content.Intent;

import com.androidquery.util.AQUtility;
import com.elledor.wmt_education.fragment.MainHomeFragment;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.Constants;
import com.elledor.wmt_education.data.WechatPay;

import org.json.JSONObject;

class OrderPayCallback implements ApiRequest.ResultCallback{
	final private KaiTongActivity activity;

	OrderPayCallback(KaiTongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
		try {
			// Updated before the reply is read, so the count rises even when order_sn or money is
			// missing and the catch skips payment.
			Constants.currentUser.setOrderNum(
					String.valueOf(Integer.parseInt(Constants.currentUser.getOrderNum()) + 1));
			if(MainHomeFragment.getInstance()!=null){
				MainHomeFragment.getInstance().onActivityResult(1,Activity.RESULT_OK,new Intent());
			}
			JSONObject object = (JSONObject) result;
			String orderSn = object.getString("order_sn");
			String money = object.getString("money");
			activity.orderSn = orderSn;
			if(activity.selectedCheck == activity.alipayCheck){
				if (orderSn != null) {
					activity.startAlipay(money);
				}
			}else if(activity.selectedCheck == activity.weixinCheck){
				if(orderSn!=null){
					WechatPay weChatPay = new WechatPay(activity);
					weChatPay.pay(orderSn, money, activity.courseName);
				}
			}
		} catch (Exception e) {
			AQUtility.debug(e);
		}
	}

	@Override
	public void onError(int status) {

	}
}
