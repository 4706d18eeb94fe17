/*
 * Returns the coupon from the reply to the calling screen: its price and id go into the result
 * Intent with RESULT_OK, then the screen closes.
 */
package com.elledor.wmt_education;

import android.app.Activity;
import android.content.Intent;

import com.elledor.wmt_education.data.ApiRequest.ResultCallback;

import org.json.JSONObject;

class ShuruYhqCouponCallback implements ResultCallback {
    final ShuruYhqActivity activity;

    ShuruYhqCouponCallback(ShuruYhqActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        try {
            JSONObject coupon = (JSONObject) object;
            Intent data = new Intent();
            data.putExtra("price", coupon.getString("price"));
            data.putExtra("coupon_id", coupon.getString("id"));
            activity.setResult(Activity.RESULT_OK, data);
            // A reply without price or id is ignored silently: no result is set and the screen
            // stays open.
            activity.finish();

        } catch (Exception e) {
        }
    }

    @Override
    public void onError(int error) {
    }
}
