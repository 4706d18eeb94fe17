/*
 * Restarts the order list from its first page after a network error: it resets loadState, page and
 * needClear so the reply replaces all rows, then calls loadOrders.
 */
package com.elledor.wmt_education.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final OrderListCallback2 callback;

    RetryClickListener(OrderListCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.fragment.loadState = -1;
        callback.fragment.page = 1;
        callback.fragment.needClear = true;
        callback.fragment.loadOrders();
    }
}
