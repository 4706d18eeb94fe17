/*
 * onCreate reads the course id, name and price and any order number from the json extra, plus any
 * coupon the order already has, and showAmount then displays the price less that coupon. The two
 * payment check boxes are kept so that exactly one is checked. A coupon is chosen through a bottom
 * dialog, and onActivityResult takes the choice under request code 1. Each change redraws the
 * amount. submitOrder posts toBuy with the coupon id for OrderPayCallback to handle, and
 * startAlipay runs the payment on a worker thread with PayResultHandler receiving the result.
 */
package com.elledor.wmt_education;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.elledor.wmt_education.data.ApiRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Payment screen. The "json" extra is the toBuy answer for the course (c_id, c_name, fact_price,
 * the course price before any coupon); the order extras (coupon_id, coupon_pay) carry the coupon
 * of an unpaid order.
 */
public class KaiTongActivity extends BaseActivity implements DialogInterface.OnDismissListener {
	/**
	 * A PayResultHandler built in onCreate, before any button can start a payment.
	 */
	Handler payHandler;
	/**
	 * Non-null means a coupon applies. showAmount then also needs couponPrice to parse as a
	 * number, otherwise the amount label keeps its previous text.
	 */
	String couponId;
	TextView couponView;
	String orderSn;
	String courseName;
	/**
	 * Whichever of the two check boxes was tapped last. It starts as alipayCheck.
	 */
	CheckBox selectedCheck;
	CheckBox alipayCheck;
	CheckBox weixinCheck;

	private String courseId;
	private String price;
	private String couponPrice;
	private TextView amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaitong_layout);
		query.id(R.id.left).visible().clicked(this);
		query.id(R.id.title).text("开通课程");
		payHandler = new PayResultHandler(this);
		couponView = query.id(R.id.youhuiquan).getTextView();
		amount = query.id(R.id.jine).getTextView();
		alipayCheck = query.id(R.id.zhifubao).getCheckBox();
		weixinCheck = query.id(R.id.weixin).getCheckBox();
		selectedCheck = alipayCheck;
		alipayCheck.setChecked(true);
		query.id(R.id.zhifubao).clicked(this);
		query.id(R.id.weixin).clicked(this);
		query.id(R.id.yhq).clicked(this);
		query.id(R.id.queren).clicked(this);
		// A missing or malformed json extra is only logged. Every getString after the failing one
		// is skipped and those fields stay null, so showAmount later fails to parse price and
		// leaves the label as laid out.
		try {
			JSONObject json = new JSONObject(getIntent().getStringExtra("json"));
			courseId = json.getString("c_id");
			courseName = json.getString("c_name");
			price = json.getString("fact_price");
			// optString does not throw when order_sn is absent, unlike the getString calls above.
			orderSn = json.optString("order_sn");
			query.id(R.id.c_name).text(courseName);
			query.id(R.id.price).text(price + "元");
		} catch (Exception e) {
			AQUtility.debug(e);
		}
		// An unpaid order opened again keeps the coupon it was made with.
		String orderCoupon = getIntent().getStringExtra("coupon_id");
		// A coupon_id of 0 means the order carries no coupon, so it is treated like an absent
		// extra.
		if (!TextUtils.isEmpty(orderCoupon) && !"0".equals(orderCoupon)) {
			couponId = orderCoupon;
			couponPrice = getIntent().getStringExtra("coupon_pay");
			couponView.setText(couponPrice + "元优惠券");
		}
		showAmount();
	}

	/**
	 * Shows the price less the chosen coupon, never below zero.
	 */
	private void showAmount() {
		try {
			// Any parse failure, including a null price, is caught below and leaves the amount
			// text unchanged.
			double money = Double.parseDouble(price);
			if (couponId != null) {
				// For example, price 99 with a 20 coupon shows 79.00元, while a 120 coupon shows
				// 0.00元 because of Math.max.
				money = Math.max(0, money - Double.parseDouble(couponPrice));
			}
			amount.setText(String.format("%.2f元", money));
		} catch (Exception e) {
			AQUtility.debug(e);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.zhifubao:
		case R.id.weixin:
			// A check box toggles itself before this runs, so both boxes are set from
			// selectedCheck. This keeps exactly one checked, and tapping the checked box again
			// leaves it checked.
			selectedCheck = (CheckBox) v;
			alipayCheck.setChecked(selectedCheck == alipayCheck);
			weixinCheck.setChecked(selectedCheck == weixinCheck);
			break;
		case R.id.yhq:
			showCouponDialog();
			break;
		case R.id.queren:
			submitOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * Coupon choice: the coupon list, a coupon code, no coupon, or cancel.
	 */
	private void showCouponDialog() {
		// A new dialog is built on every tap. Because this activity is its dismiss listener, the
		// amount is redrawn however the dialog closes.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.update_select2_dialog);
		(dialog.findViewById(R.id.bendi)).setOnClickListener(new OpenCouponListListener(this, dialog));
		(dialog.findViewById(R.id.paizhao)).setOnClickListener(new OpenCouponInputListener(this, dialog));
		(dialog.findViewById(R.id.nouse)).setOnClickListener(new ClearCouponListener(this, dialog));
		(dialog.findViewById(R.id.cancell)).setOnClickListener(new KaiTongDialogDismissListener(this, dialog));
		dialog.setOnDismissListener(this);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int padding = this.getResources().getDimensionPixelSize(R.dimen.padding);
		// The width is the screen width less the padding dimension on each side. For example, a
		// 1080 pixel screen with 30 pixel padding gives 1020.
		lp.width = metrics.widthPixels - padding * 2;
		dialogWindow.setWindowAnimations(R.style.my_dialog_style);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// ClearCouponListener clears the coupon and then dismisses: show the full price again.
		showAmount();
	}

	private void submitOrder() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "toBuy");
		params.put("token", preferences.getString("token", ""));
		params.put("c_id", courseId);
		// No coupon chosen, or 不使用优惠券: 0 takes the order's coupon off.
		params.put("coupon_id", couponId != null ? couponId : "0");
		params.put("show_loading", "");
		ApiRequest.request(this, params, query, new OrderPayCallback(this));
	}

	/**
	 * Pays the order with Alipay off the main thread; PayResultHandler gets the answer.
	 */
	void startAlipay(String money) {
		// Each field value is wrapped in double quotes. courseName is used for both subject and
		// body, and money goes in as passed, without formatting.
		String payInfo = "out_trade_no=\"" + orderSn + "\"&subject=\"" + courseName
				+ "\"&body=\"" + courseName + "\"&total_fee=\"" + money + "\"";
		// A new thread is started for every payment, so this code does not touch views; the result
		// reaches the screen through PayResultHandler.
		new Thread(new AlipayPayRunnable(this, payInfo)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the coupon list and the coupon code screen answer with coupon_id and price.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			couponId = data.getStringExtra("coupon_id");
			couponPrice = data.getStringExtra("price");
			couponView.setText(couponPrice + "元优惠券");
			showAmount();
		}
	}
}
