/*
 * Handles one page of the paged order list, whether requested by a refresh, a load-more or a
 * retry. It first ends whichever loading indicator is active. On a JSONObject reply it clears old
 * rows when needClear is set, decides from page, pagesize and page_count whether more pages
 * remain, and appends the page's orders. On error it ends the indicator, steps page back for a
 * failed load-more and, for errCode -1, shows the no-network view, whose tap restarts from page 1.
 */
package com.elledor.wmt_education.fragment;

import android.text.TextUtils;
import android.view.View;

import com.androidquery.util.AQUtility;
import com.elledor.wmt_education.R;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderListCallback2 implements ApiRequest.ResultCallback {
    final OrdersFragment fragment;

    OrderListCallback2(OrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            // loadState says which list indicator started this request, and only that one is
            // ended.
            if (fragment.loadState == OrdersFragment.STATE_REFRESH) {
                fragment.listView.onRefreshComplete();
            } else if (fragment.loadState == OrdersFragment.STATE_LOAD_MORE) {
                fragment.listView.onLoadMoreComplete();
            }
            // A null reply ends the indicator but leaves the views and rows unchanged.
            if (result == null) {
                return;
            } else {
                fragment.netDisabledView.setVisibility(View.GONE);
                fragment.listView.setVisibility(View.VISIBLE);
            }
            if (result instanceof JSONObject) {
                // needClear drops the old rows once, for the first page after a retry. With
                // notifyOnChange off, clear and add do not redraw per row; the
                // notifyDataSetChanged below redraws and turns it back on.
                if (fragment.needClear) {
                    fragment.adapter.setNotifyOnChange(false);
                    fragment.adapter.clear();
                    fragment.needClear = false;
                }
                JSONObject object = (JSONObject) result;
                int pageCount = object.getInt("page_count");
                int pageSize = object.getInt("pagesize");
                JSONArray data = new JSONArray();
                // An empty list string means no rows, so data stays an empty array; a missing list
                // key throws into the catch.
                if (!TextUtils.isEmpty(object.getString("list"))) {
                    data = object.getJSONArray("list");
                }
                int count = data.length();
                if (count == 0) {
                    fragment.listView.setEmptyView(fragment.emptyView);
                    String prompt = fragment.getResources().getString(R.string.empty_data);
                    fragment.emptyView.setText(AppUtil.createHighlightText(prompt,
                            fragment.getResources().getColor(R.color.rb_text_p_color), prompt.indexOf("\n"),
                            prompt.length()));
                }
                // Stops paging once every item is loaded. For example, page 3, pagesize 10,
                // page_count 3 and count 4 give 30 >= 24, so loading stops. Page 2 of 3 with count
                // 10 gives 20 < 30, so it goes on.
                if (fragment.page * pageSize >= (pageCount - 1) * pageSize + count) {
                    fragment.listView.setAutoLoadMore(false);
                    fragment.listView.setCanLoadMore(false);
                } else {
                    fragment.listView.setCanLoadMore(true);
                    fragment.listView.setAutoLoadMore(true);
                    fragment.listView.setOnLoadMoreListener(fragment);
                }
                // Any missing key throws and stops the loop at that order.
                for (int i = 0; i < data.length(); ++i) {
                    JSONObject orderJson = data.getJSONObject(i);
                    OrdersFragment.OrderItem orderItem = fragment.new OrderItem();
                    orderItem.imageUrl = orderJson.getString("c_img");
                    orderItem.name = orderJson.getString("c_name");
                    orderItem.courseId = orderJson.getString("c_id");
                    orderItem.discount = orderJson.getString("coupon_pay");
                    orderItem.factPrice = orderJson.getString("fact_price");
                    orderItem.orderId = orderJson.getString("id");
                    orderItem.price = orderJson.getString("money");
                    orderItem.orderTime = orderJson.getString("order_time");
                    fragment.adapter.add(orderItem);
                }
                fragment.adapter.notifyDataSetChanged();
            }
            return;
        } catch (Exception e) {
            // A parse error is logged. Rows added so far stay in the adapter and are shown.
            AQUtility.debug(e);
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int errCode) {
        // A failed refresh offers no load-more, whose page would replace the list. A failed
        // load-more is offered again on a tap of the footer, for the same page.
        if (fragment.loadState == OrdersFragment.STATE_REFRESH) {
            fragment.listView.onRefreshComplete();
            fragment.listView.setCanLoadMore(false);
        } else if (fragment.loadState == OrdersFragment.STATE_LOAD_MORE) {
            fragment.listView.setAutoLoadMore(false);
            fragment.listView.onLoadMoreComplete();
            fragment.page--;
        }
        // Only errCode -1 also shows the no-network view with a retry.
        if (errCode == -1) {
            // The no-network view becomes the list's empty view, so it shows only while the
            // adapter has no rows; a new retry listener is attached on each such error.
            fragment.listView.setEmptyView(fragment.netDisabledView);
            fragment.netDisabledView.setOnClickListener(new RetryClickListener(this));
        }
    }
}
