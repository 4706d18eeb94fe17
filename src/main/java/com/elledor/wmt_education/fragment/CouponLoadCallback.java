/*
 * Turns the getCoupons reply into rows of the fragment's adapter, or, on a -1 error, swaps in the
 * no-network view with a retry. It writes straight into the fragment's package fields, so it must
 * run after onViewCreated has set them up.
 */
package com.elledor.wmt_education.fragment;

import com.androidquery.util.AQUtility;
import com.elledor.wmt_education.R;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class CouponLoadCallback implements ApiRequest.ResultCallback {
    final CouponListFragment fragment;

    CouponLoadCallback(CouponListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            // Clearing first makes a reload replace the rows rather than append to them.
            fragment.adapter.clear();
            JSONObject object = (JSONObject) result;
            JSONArray coupons = object.getJSONArray("coupons");
            for (int i = 0; i < coupons.length(); ++i) {
                JSONObject coupon = coupons.getJSONObject(i);
                // Coupon is an inner class, so each instance is created through this fragment.
                CouponListFragment.Coupon c = fragment.new Coupon();
                c.id = coupon.getString("id");
                c.price = coupon.getString("price");
                c.couponTime = coupon.getString("coupontime");
                fragment.adapter.add(c);
            }
            // The prompt's highlighted part runs from its first newline to its end.
            if (fragment.adapter.getCount() == 0) {
                fragment.listView.setEmptyView(fragment.emptyView);
                String prompt = fragment.getResources().getString(R.string.empty_data);
                fragment.emptyView.setText(AppUtil.createHighlightText(prompt,
                        fragment.getResources().getColor(R.color.rb_text_p_color), prompt.indexOf("\n"),
                        prompt.length()));
            }
            fragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A parse failure, such as a missing key, is only logged; rows added before the
            // failing entry stay in the adapter.
            AQUtility.debug(e);
        }
    }

    @Override
    public void onError(int errCode) {
        // Any other error code leaves the list as it was.
        if (errCode == -1) {
            fragment.listView.setEmptyView(fragment.netDisabledView);
            fragment.netDisabledView.setOnClickListener(new CouponRetryListener(this));
        }
    }
}
