/*
 * Receives one page of the favourites list and fills MyFavActivity's adapter with it, or handles a
 * failed request. loadMode says which list gesture started the request (0 refresh, 1 load-more),
 * so the matching completion call stops that indicator. refreshing asks for the adapter to be
 * emptied before the new rows go in. The paging test decides whether load-more stays on. An error
 * code of -1 swaps in a view that, on a tap, restarts from page 1 through MyFavRetryListener.
 */
package com.elledor.wmt_education;

import android.text.TextUtils;
import android.view.View;

import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.ApiRequest.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class MyFavDataCallback implements ResultCallback {
    final MyFavActivity activity;

    MyFavDataCallback(MyFavActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        try {
            // Only modes 0 and 1 have an indicator to stop; mode -1, set by retry and after a
            // delete, skips both.
            if (activity.loadMode == 0) {
                activity.listView.onRefreshComplete();
            } else if (activity.loadMode == 1) {
                activity.listView.onLoadMoreComplete();
            }
            if (object != null) {
                activity.netDisabledView.setVisibility(View.GONE);
                activity.listView.setVisibility(View.VISIBLE);
                if (object instanceof JSONObject) {
                    if (activity.refreshing) {
                        // Turning off notify-on-change means the clear and the adds below redraw
                        // once, at notifyDataSetChanged, and old rows are replaced instead of
                        // being added to.
                        activity.adapter.setNotifyOnChange(false);
                        activity.adapter.clear();
                        activity.refreshing = false;
                    }
                    JSONObject root = (JSONObject) object;
                    int pageCount = root.getInt("page_count");
                    int pageSize = root.getInt("pagesize");
                    JSONArray items = new JSONArray();
                    // An empty "list" string is treated as no items, leaving items as the empty
                    // array instead of trying to read it as an array.
                    if (!TextUtils.isEmpty(root.getString("list"))) {
                        items = root.getJSONArray("list");
                    }

                    int itemCount = items.length();
                    if (itemCount == 0) {
                        activity.listView.setEmptyView(activity.emptyText);
                        String emptyNotice = activity.getResources().getString(R.string.empty_data);
                        // The range passed runs from the notice's first line break to its end.
                        activity.emptyText.setText(AppUtil.createHighlightText(emptyNotice, activity.getResources().getColor(R.color.rb_text_p_color), emptyNotice.indexOf("\n"), emptyNotice.length()));
                    }
                    // all items loaded: stop paging
                    int displayItems = activity.page * pageSize;
                    // Total is estimated as full pages before the last plus this page's count.
                    // With pagesize 10 and page_count 3: page 2 returning 10 items gives 20 < 30,
                    // so paging goes on; page 3 returning 4 gives 30 >= 24, so it stops.
                    if (displayItems >= (pageCount - 1) * pageSize + itemCount) {
                        activity.listView.setCanLoadMore(false);
                        activity.listView.setAutoLoadMore(false);
                    } else {
                        activity.listView.setAutoLoadMore(true);
                        activity.listView.setCanLoadMore(true);
                        // The activity itself is the load-more listener, so reaching the footer
                        // calls back into it for the next page.
                        activity.listView.setOnLoadMoreListener(activity);
                    }
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject json = items.getJSONObject(i);
                        // CourseItem is an inner class, so each row is created through the
                        // activity instance.
                        MyFavActivity.CourseItem item = activity.new CourseItem();
                        item.hours = json.getString("c_hours");
                        item.courseId = json.getString("c_id");
                        item.imageUrl = json.getString("c_img");
                        item.courseName = json.getString("c_name");
                        item.expireTime = json.getString("expire_time");
                        item.marketPrice = json.getString("market_price");
                        item.vipPrice = json.getString("vip_price");
                        activity.adapter.add(item);
                    }
                    activity.adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing field or bad JSON stops the rest of the page, but rows already added are
            // still shown.
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int error) {
        // A failed refresh offers no load-more, whose page would replace the list. A failed
        // load-more is offered again on a tap of the footer, for the same page.
        if (activity.loadMode == 0) {
            activity.listView.onRefreshComplete();
            activity.listView.setCanLoadMore(false);
        } else if (activity.loadMode == 1) {
            activity.listView.setAutoLoadMore(false);
            activity.listView.onLoadMoreComplete();
            activity.page--;
        }
        // -1 is the only code handled here; the retry view becomes the list's empty view.
        if (error == -1) {
            activity.listView.setEmptyView(activity.netDisabledView);
            activity.netDisabledView.setOnClickListener(new MyFavRetryListener(this));
        }
    }
}
