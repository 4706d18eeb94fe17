/*
 * Click listener for the no-network view that sends the coupon request again through the
 * callback's fragment.
 */
package com.elledor.wmt_education.fragment;

import android.view.View;

class CouponRetryListener implements View.OnClickListener {
    final CouponLoadCallback callback;

    CouponRetryListener(CouponLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.fragment.loadCoupons();
    }
}
