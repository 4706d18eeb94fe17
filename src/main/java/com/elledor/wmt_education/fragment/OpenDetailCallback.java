/*
 * Opens KechengDetailsActivity for one order's course once the request succeeds, passing the
 * course id and the whole reply as a JSON string. Errors do nothing, so no screen opens.
 */
package com.elledor.wmt_education.fragment;

import android.content.Intent;

import com.elledor.wmt_education.KechengDetailsActivity;
import com.elledor.wmt_education.data.ApiRequest;

class OpenDetailCallback implements ApiRequest.ResultCallback {
    private final OrdersFragment.OrderItem item;
    final OrdersFragment fragment;

    OpenDetailCallback(OrdersFragment fragment, OrdersFragment.OrderItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onSuccess(Object json) {
        Intent intent = new Intent();
        intent.putExtra("c_id", item.courseId);
        intent.setClass(fragment.getActivity(), KechengDetailsActivity.class);
        intent.putExtra("json", json.toString());
        fragment.startActivity(intent);
    }

    @Override
    public void onError(int errCode) {
    }
}
