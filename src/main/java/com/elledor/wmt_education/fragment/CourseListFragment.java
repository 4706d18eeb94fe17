/*
 * Shows a paged, pull-to-refresh list of courses from the "getHotCourses" API action and opens a
 * course's details on a tap. onViewCreated wires the list and adapter and starts the first load.
 * onRefresh, onLoadMore and the retry taps on the empty and offline views only set the shared
 * page, loadMode and refreshing fields, then call loadCourses. Its callback clears the adapter
 * when a refresh is pending, appends the page's rows, and uses the paging totals to decide whether
 * more can be loaded. A row tap first fetches that course's info and passes the raw response to
 * the details activity.
 */
package com.elledor.wmt_education.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elledor.wmt_education.KechengDetailsActivity;
import com.elledor.wmt_education.R;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.widget.MyCustomListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

public class CourseListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, MyCustomListView.OnLoadMoreListener,
		MyCustomListView.OnRefreshListener {

	/**
	 * loadMode is MODE_REFRESH or MODE_LOAD_MORE while one of the list's gestures is pending. It
	 * is -1 for the first load and for retry taps, where no list indicator needs completing.
	 */
	private static final int MODE_REFRESH = 0;
	private static final int MODE_LOAD_MORE = MODE_REFRESH + 1;

	MyCustomListView listView;
	CourseAdapter adapter;

	View netDisabledView;
	TextView emptyView;

	/**
	 * When true, the next successful response replaces the rows instead of appending to them.
	 * Refresh and both retry paths set it, and it is cleared once the old rows are dropped.
	 */
	boolean refreshing;
	/**
	 * One-based page sent as the "page" parameter. onLoadMore advances it before the request, and
	 * a failed load-more steps it back.
	 */
	int page = 1;
	int loadMode = -1;

	/**
	 * One row's values, kept as the strings the server sent.
	 */
	class CourseItem {
		String courseId;
		String name;
		String imageUrl;
		String hours;
		String vipPrice;
		String marketPrice;
		String expireTime;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.custom_item_list, container,
				false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (MyCustomListView) view.findViewById(android.R.id.list);
		netDisabledView = query.id(R.id.net_disabled).getView();
		emptyView = query.id(R.id.empty).getTextView();
		// Tapping the empty-data text retries from page 1 (see onClick).
		emptyView.setOnClickListener(this);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(true);
		listView.setOnRefreshListener(this);

		adapter = new CourseAdapter(getActivity());
		listView.setListAdapter(adapter);
		listView.setOnItemClickListener(this);

		loadCourses();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.empty) {
			// Same reset as a refresh, but with loadMode -1, so afterwards no refresh or load-more
			// indicator is completed and no show_loading parameter is sent.
			loadMode = -1;
			page = 1;
			refreshing = true;
			loadCourses();
		}
	}

	/**
	 * 加载课程数据
	 * 
	 */
	final void loadCourses() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "getHotCourses");
		params.put("page", String.valueOf(page));
		// The show_loading key, with an empty value, is added only for loads started by a list
		// gesture.
		if (loadMode == MODE_REFRESH || loadMode == MODE_LOAD_MORE) {
			params.put("show_loading", "");
		}

		ApiRequest.request(getActivity(), params, query,
				new ApiRequest.ResultCallback() {

					@Override
					public void onSuccess(Object data) {
						try {
							// The matching indicator is completed before parsing, so it closes
							// even when the parsing below throws.
							if (loadMode == MODE_REFRESH) {
								listView.onRefreshComplete();
							} else if (loadMode == MODE_LOAD_MORE) {
								listView.onLoadMoreComplete();
							}

							if (data != null) {
								netDisabledView.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);

								if (data instanceof JSONObject) {
									if (refreshing) {
										// Notifications are paused so the clear and the following
										// adds don't each redraw. The notifyDataSetChanged at the
										// end redraws once and, as ArrayAdapter does, turns
										// notifying back on.
										adapter.setNotifyOnChange(false);
										adapter.clear();
										refreshing = false;
									}

									JSONObject object = (JSONObject) data;
									int pageCount = object.getInt("page_count");
									int pageSize = object.getInt("pagesize");
									JSONArray items = new JSONArray();
									// An empty "list" value yields an empty array instead of a
									// JSONException from getJSONArray. A missing key still throws
									// from getString and lands in the catch.
									if (!TextUtils.isEmpty(object
											.getString("list"))) {
										items = object.getJSONArray("list");
									}
									int count = items.length();
									if (count == 0) {// 没数据时加载空页面
										// The empty text is highlighted from its first line break
										// to its end.
										listView.setEmptyView(emptyView);
										String text = getResources().getString(
												R.string.empty_data);
										emptyView
												.setText(AppUtil
														.createHighlightText(
																text,
																getResources()
																		.getColor(
																				R.color.rb_text_p_color),
																text.indexOf("\n"),
																text.length()));
									}

									// Paging stops when this page is the last one. The right side
									// is the total item count, assuming every page but the last is
									// full. With pageSize 10 and pageCount 3, page 2 with 10 rows
									// gives 20 >= 30, which is false, so load-more stays on. Page
									// 3 with 4 rows gives 30 >= 24, which is true, so it is turned
									// off.
									if ((page * pageSize) >= ((pageCount - 1)
											* pageSize + count)) {
										listView.setAutoLoadMore(false);
										listView.setCanLoadMore(false);
									} else {
										listView.setCanLoadMore(true);
										listView.setAutoLoadMore(true);
										// The load-more listener is first registered here, once a
										// response shows that further pages exist.
										listView.setOnLoadMoreListener(CourseListFragment.this);
									}

									// Each field is read with getString, so a row missing a key
									// throws, while the rows already added stay in the adapter.
									for (int i = 0; i < items.length(); i++) {
										JSONObject item = items.getJSONObject(i);
										CourseItem ci = new CourseItem();
										ci.hours = item.getString("c_hours");
										ci.courseId = item.getString("c_id");
										ci.imageUrl = item.getString("c_img");
										ci.name = item.getString("c_name");
										ci.expireTime = item
												.getString("expire_time");
										ci.marketPrice = item
												.getString("market_price");
										ci.vipPrice = item.getString("vip_price");
										adapter.add(ci);
									}
									adapter.notifyDataSetChanged();
								}
							}

						} catch (Exception e) {
							// The adapter is notified even on failure, so rows added before the
							// exception appear and notifying resumes.
							e.printStackTrace();
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onError(int requestStatus) {
						// A failed refresh offers no load-more, whose page would replace
						// the list. A failed load-more is offered again on a tap of the
						// footer, for the same page.
						if (loadMode == MODE_REFRESH) {
							listView.onRefreshComplete();
							listView.setCanLoadMore(false);
						} else if (loadMode == MODE_LOAD_MORE) {
							listView.setAutoLoadMore(false);
							listView.onLoadMoreComplete();
							page--;
						}
						// Status -1 swaps the empty view for the offline view, and tapping that
						// view restarts from page 1 just like onClick.
						if (requestStatus == -1) {
							listView.setEmptyView(netDisabledView);
							netDisabledView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											loadMode = -1;
											page = 1;
											refreshing = true;
											loadCourses();
										}
									});
						}
					}
				});
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and onError steps it back if the request fails.
		this.loadMode = MODE_LOAD_MORE;
		this.page++;
		loadCourses();
	}

	@Override
	public void onRefresh() {
		this.loadMode = MODE_REFRESH;
		this.page = 1;
		this.refreshing = true;
		loadCourses();
	}

	/**
	 * Opens KechengDetailsActivity only when the info request succeeds, passing the course id and
	 * the response as a JSON string. On failure nothing happens.
	 */
	private void loadCourseInfo(final String courseId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "getCourseInfo");
		params.put("full_info", "0");
		// The token is read from preferences, with "" when none is stored.
		params.put("token", this.preferences.getString("token", ""));
		params.put("c_id", courseId);

		ApiRequest.request(getActivity(), params, query,
				new ApiRequest.ResultCallback() {

					@Override
					public void onSuccess(Object data) {
						Intent intent = new Intent();
						intent.putExtra("c_id", courseId);
						intent.setClass(getActivity(),
								KechengDetailsActivity.class);
						intent.putExtra("json", data.toString());
						startActivity(intent);
					}

					@Override
					public void onError(int requestStatus) {

					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's positions run one ahead of the adapter's, so subtracting one maps the tapped
		// row to its item.
		String courseId = adapter.getItem(position - 1).courseId;
		loadCourseInfo(courseId);
	}

	class CourseAdapter extends ArrayAdapter<CourseItem> {
		public CourseAdapter(Context context) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.xuanke_list_item_layout, null);
			}

			// recycle points the shared AQuery at this row, so the id lookups below find this
			// row's views.
			AQuery q = query.recycle(convertView);
			CourseItem item = getItem(position);
			q.id(R.id.c_name).text(item.name + "\n");
			if (TextUtils.isEmpty(item.imageUrl)) {
				q.id(R.id.c_img).image(R.drawable.default_pic_bg);
			} else {
				// AQuery loads the image with memory and file caching enabled.
				q.id(R.id.c_img).image(item.imageUrl, true, true);
			}
			q.id(R.id.c_hours).text("课时:" + item.hours + "课时");
			q.id(R.id.expire_time).text("有效期:" + item.expireTime);
			q.id(R.id.vip_price).text(item.vipPrice + "元");
			q.id(R.id.market_price).text(item.marketPrice + "元");
			// Strike-through is added to the paint's flags. The paint comes from the row's
			// TextView, and recycled rows keep it.
			q.id(R.id.market_price).getTextView().getPaint()
					.setFlags(q.id(R.id.market_price).getTextView().getPaintFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG);
			return convertView;
		}
	}
}
