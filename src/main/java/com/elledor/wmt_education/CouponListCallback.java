/*
 * Fills YouhuiquanListActivity's list from the reply's coupons array, one Coupon per entry from
 * id, price and coupontime. An empty result shows the empty view, highlighting its text from the
 * first newline to the end. Status -1 shows the offline view, and a click on it retries through
 * CouponRetryListener.
 */
package com.elledor.wmt_education;

import com.androidquery.util.AQUtility;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class CouponListCallback implements ApiRequest.ResultCallback {
	final YouhuiquanListActivity activity;

	CouponListCallback(YouhuiquanListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
		try {
			// Cleared first so a reload replaces the old rows. A missing key jumps to the catch,
			// which keeps the rows added so far but skips notifyDataSetChanged.
			activity.adapter.clear();
			JSONObject object = (JSONObject) result;
			JSONArray array = object.getJSONArray("coupons");
			for (int i = 0; i < array.length(); i++) {
				JSONObject entry = array.getJSONObject(i);
				YouhuiquanListActivity.Coupon coupon = activity.new Coupon();
				coupon.couponId = entry.getString("id");
				coupon.price = entry.getString("price");
				coupon.validTime = entry.getString("coupontime");
				activity.adapter.add(coupon);
			}
			if (activity.adapter.getCount() == 0) {
				activity.listView.setEmptyView(activity.emptyText);
				String emptyText = activity.getResources().getString(R.string.empty_data);
				activity.emptyText.setText(AppUtil.createHighlightText(emptyText,
						activity.getResources().getColor(R.color.rb_text_p_color),
						emptyText.indexOf("\n"), emptyText.length()));
			}
			activity.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			AQUtility.debug(e);
		}
	}

	@Override
	public void onError(int status) {
		if (status == -1) {
			activity.listView.setEmptyView(activity.netDisabledView);
			activity.netDisabledView.setOnClickListener(new CouponRetryListener(this));
		}
	}
}
