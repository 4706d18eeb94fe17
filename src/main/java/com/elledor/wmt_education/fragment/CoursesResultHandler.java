/*
 * Applies a "myCourses" response or error to a CoursesFragment, writing straight into its list,
 * adapter and paging fields. A success first ends the refresh or load-more spinner and empties the
 * adapter if needClear is set. It then decides from page_count and pagesize whether to offer
 * another page, and appends one CourseItem per list entry. An error ends the spinner, steps page
 * back after a failed load-more, and for status -1 shows the net-disabled view with a retry
 * listener.
 */
package com.elledor.wmt_education.fragment;

import android.text.TextUtils;
import android.view.View;

import com.elledor.wmt_education.R;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class CoursesResultHandler implements ApiRequest.ResultCallback {

	final CoursesFragment fragment;

	CoursesResultHandler(CoursesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object data) {
		try {
			if (fragment.loadState == CoursesFragment.STATE_REFRESH) {
				fragment.listView.onRefreshComplete();
			} else if (fragment.loadState == CoursesFragment.STATE_LOAD_MORE) {
				fragment.listView.onLoadMoreComplete();
			}
			// A null result only ends the spinner and changes nothing else.
			if (data != null) {
				fragment.netDisabledView.setVisibility(View.GONE);
				fragment.listView.setVisibility(View.VISIBLE);
				if (data instanceof JSONObject) {
					if (fragment.needClear) {
						// With notifications off, clearing and the adds below redraw the list
						// once, at the notifyDataSetChanged after the loop.
						fragment.adapter.setNotifyOnChange(false);
						fragment.adapter.clear();
						fragment.needClear = false;
					}
					JSONObject json = (JSONObject) data;
					int pageCount = json.getInt("page_count");
					int pagesize = json.getInt("pagesize");
					JSONArray array = new JSONArray();
					// An empty "list" string is read as no rows instead of being parsed as an
					// array.
					if (!TextUtils.isEmpty(json.getString("list"))) {
						array = json.getJSONArray("list");
					}
					int length = array.length();
					if (length == 0) {
						fragment.listView.setEmptyView(fragment.emptyView);
						String text = fragment.getResources().getString(
								R.string.empty_data);

						// The span from the first line break of the empty_data text to its end
						// gets the highlight color.
						fragment.emptyView.setText(AppUtil.createHighlightText(
								text,
								fragment.getResources().getColor(
										R.color.rb_text_p_color), text
										.indexOf("\n"), text.length()));
					}
					// Load-more ends when page * pagesize reaches the total implied by the last
					// page. With pagesize 20 and page_count 2, page 1 with 20 rows gives 20 >= 40,
					// which is false, so more is offered; page 2 with 7 rows gives 40 >= 27, which
					// ends it.
					if (fragment.page * pagesize >= pagesize * (pageCount - 1)
							+ length) {
						fragment.listView.setCanLoadMore(false);
						fragment.listView.setAutoLoadMore(false);
					} else {
						fragment.listView.setAutoLoadMore(true);
						fragment.listView.setCanLoadMore(true);
						fragment.listView
								.setOnLoadMoreListener(fragment);
					}
					// A missing field throws mid-loop. Items added before it stay and are shown,
					// and needClear is already false.
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						CoursesFragment.CourseItem item = fragment.new CourseItem();
						item.courseId = jo.getString("c_id");
						item.imageUrl = jo.getString("c_img");
						item.name = jo.getString("c_name");
						item.expireTime = jo.getString("expire_time");
						fragment.adapter.add(item);
					}
					fragment.adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The list shows what the adapter holds, also after a failure midway.
			fragment.adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onError(int statusCode) {
		// A failed refresh offers no load-more, whose page would replace the list. A failed
		// load-more is offered again on a tap of the footer, for the same page.
		if (fragment.loadState == CoursesFragment.STATE_REFRESH) {
			fragment.listView.onRefreshComplete();
			fragment.listView.setCanLoadMore(false);
		} else if (fragment.loadState == CoursesFragment.STATE_LOAD_MORE) {
			fragment.listView.setAutoLoadMore(false);
			fragment.listView.onLoadMoreComplete();
			fragment.page--;
		}
		// Status -1 makes the net-disabled view the list's empty view, and a tap on it reloads
		// through CoursesRetryListener.
		if (statusCode == -1) {
			fragment.listView.setEmptyView(fragment.netDisabledView);
			fragment.netDisabledView
					.setOnClickListener(new CoursesRetryListener(this));
		}
	}

}
