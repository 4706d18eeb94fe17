/*
 * Shows the user's orders from the "myOrders" API action (type 1) as a paged, pull-to-refresh
 * list, with row actions to pay, cancel or open the course. Paging works through the shared page,
 * loadMode and refreshing fields. Refresh, load-more, retry taps, an activity result carrying data
 * and a completed cancellation all set these fields and call loadOrders, whose callback replaces
 * or appends rows and switches load-more. Each row's pay and cancel buttons are rebound in
 * getView. Pay requests "toBuy" and opens KaiTongActivity; cancel asks for confirmation, calls
 * "cancellOrder", then reloads. A static instance lets other code reach the fragment while it
 * exists.
 */
package com.elledor.wmt_education.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.elledor.wmt_education.KaiTongActivity;
import com.elledor.wmt_education.KechengDetailsActivity;
import com.elledor.wmt_education.R;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.Constants;
import com.elledor.wmt_education.widget.MyCustomListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

public class OrderListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, MyCustomListView.OnLoadMoreListener,
		MyCustomListView.OnRefreshListener {
	private static final int MODE_REFRESH = 0;
	private static final int MODE_LOAD_MORE = MODE_REFRESH + 1;

	/**
	 * Set in onCreateView and cleared in onDestroy, so getInstance returns null outside that span
	 * and callers must check for it.
	 */
	private static OrderListFragment instance;

	MyCustomListView listView;
	OrderAdapter adapter;

	View netDisabledView;
	TextView emptyView;
	
	boolean refreshing;
	int page = 1;
	int loadMode = -1;

	/**
	 * One order row, kept as the server's strings. The pay and open-course actions pass several of
	 * these fields on as intent extras.
	 */
	class OrderItem {
		String imageUrl;
		String courseId;
		String couponId; // 使用优惠卷ID
		String couponPay;
		String money; // 总价
		String factPrice; // 当前价格
		String orderSn; // 订单号
		String courseName; // 课程名
		String orderTime; // 下单时间
		String recordId; // 订单ID
	}

	public static OrderListFragment getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;
		return inflater.inflate(R.layout.custom_item_list, container,
				false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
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
		listView.setOnItemClickListener(this);
		adapter = new OrderAdapter(getActivity());
		listView.setListAdapter(adapter);
		loadOrders();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.empty) {
			// Same reset as a refresh, but with loadMode -1, so no list indicator is completed and
			// no show_loading parameter is sent.
			loadMode = -1;
			page = 1;
			refreshing = true;
			loadOrders();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that carries an Intent reloads from page 1, whatever the request and result
		// codes. A result without data leaves the list unchanged.
		if (data != null) {
			loadMode = -1;
			refreshing = true;
			page = 1;
			loadOrders();
		}
	}

	/**
	 * 加载订单
	 * 
	 */
	final void loadOrders() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "myOrders");
		params.put("type", "1");
		// Uses the token field from the base fragment, while the other requests here read the
		// token from preferences with "" as the default.
		params.put("token", this.token);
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
							// The indicator is completed before parsing, so it closes even if
							// parsing throws.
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
										// Notifications are paused so the clear and the adds
										// redraw once, at the final notifyDataSetChanged, which
										// also turns notifying back on.
										adapter.setNotifyOnChange(false);
										adapter.clear();
										refreshing = false;
									}

									JSONObject object = (JSONObject) data;
									int pageCount = object.getInt("page_count");
									int pageSize = object.getInt("pagesize");
									JSONArray items = new JSONArray();
									// An empty "list" value gives an empty array. A missing "list"
									// key throws from getString and reaches the catch.
									if (!TextUtils.isEmpty(object
											.getString("list"))) {
										items = object.getJSONArray("list");
									}
									int count = items.length();
									if (count == 0) {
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

									// Paging stops on the last page. The right side is the total
									// item count, assuming every page but the last is full. With
									// pageSize 20 and pageCount 2, page 1 with 20 rows gives 20 >=
									// 40, which is false, so paging continues. Page 2 with 7 rows
									// gives 40 >= 27, so paging stops. A single empty page
									// (pageCount 1, count 0) gives 20 >= 0, which also stops.
									if ((page * pageSize) >= ((pageCount - 1)
											* pageSize + count)) {
										listView.setAutoLoadMore(false);
										listView.setCanLoadMore(false);
									} else {
										listView.setCanLoadMore(true);
										listView.setAutoLoadMore(true);
										// The load-more listener is first registered here, once a
										// response shows that further pages exist.
										listView.setOnLoadMoreListener(OrderListFragment.this);
									}

									// Every field is read with getString, so a row missing any key
									// throws, and the rows added before it remain.
									for (int i = 0; i < items.length(); i++) {
										JSONObject item = items
												.getJSONObject(i);
										OrderItem oi = new OrderItem();
										oi.imageUrl = item.getString("c_img");
										oi.courseName = item.getString("c_name");
										oi.couponPay = item
												.getString("coupon_pay");
										oi.couponId = item
												.getString("coupon_id");
										oi.factPrice = item
												.getString("fact_price");
										oi.recordId = item.getString("id");
										oi.money = item.getString("money");
										oi.courseId = item.getString("c_id");
										oi.orderSn = item.getString("order_sn");
										oi.orderTime = item.getString("order_time");
										adapter.add(oi);
									}
									adapter.notifyDataSetChanged();
								}
							}

						} catch (Exception e) {
							// AQUtility.debug logs the exception. The adapter is still notified,
							// so the rows added so far show and notifying resumes.
							AQUtility.debug(e);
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
						// Status -1 shows the offline view, and tapping it restarts from page 1
						// like onClick.
						if (requestStatus == -1) {
							listView.setEmptyView(netDisabledView);
							netDisabledView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											loadMode = -1;
											page = 1;
											refreshing = true;
											loadOrders();
										}
									});
						}
					}
				});
	}

	/**
	 * Only the positive button cancels the order. The negative button has no listener and just
	 * closes the dialog.
	 */
	private void showCancelDialog(final String orderId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setTitle("提示");
		builder.setMessage("确定取消这个订单？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						cancelOrder(orderId);
					}
				});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * orderId is the row's recordId (its "id" field), sent as order_id.
	 */
	private void cancelOrder(String orderId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "cancellOrder");
		params.put("token", this.preferences.getString("token", ""));
		params.put("order_id", orderId);

		ApiRequest.request(getActivity(), params, query,
				new ApiRequest.ResultCallback() {

					@Override
					public void onSuccess(Object data) {
						AppUtil.showToast(getActivity(), "取消订单成功!");
						// Keeps the stored order count in step, for example "3" becomes "2". The
						// stored value must be an integer string, or parseInt throws.
						Constants.currentUser.setOrderNum(String.valueOf(Integer
								.parseInt(Constants.currentUser.getOrderNum()) - 1));
						// If the home fragment exists, its onActivityResult is called directly
						// with request code 1, RESULT_OK and an empty Intent.
						if (MainHomeFragment.getInstance() != null) {
							MainHomeFragment.getInstance().onActivityResult(1,
									Activity.RESULT_OK, new Intent());
						}
						// The list is then reloaded from page 1 so it reflects the server after
						// the cancellation.
						refreshing = true;
						page = 1;
						loadMode = -1;
						loadOrders();
					}

					@Override
					public void onError(int requestStatus) {

					}
				});
	}

	@Override
	public void onLoadMore() {
		this.loadMode = MODE_LOAD_MORE;
		// The page is advanced before the request, and onError steps it back if the request fails.
		this.page++;
		loadOrders();
	}

	@Override
	public void onRefresh() {
		this.loadMode = MODE_REFRESH;
		this.page = 1;
		this.refreshing = true;
		loadOrders();
	}

	/**
	 * Requests purchase data for the order's course. On success, KaiTongActivity receives the
	 * order number, money, coupon amount and coupon id, plus the response as a JSON string.
	 * Failures show nothing.
	 */
	private void buyCourse(final OrderItem orderItem) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", this.preferences.getString("token", ""));
		params.put("a", "toBuy");
		params.put("c_id", orderItem.courseId);

		ApiRequest.request(getActivity(), params, query,
				new ApiRequest.ResultCallback() {

					@Override
					public void onSuccess(Object data) {
						Intent intent = new Intent();
						intent.putExtra("order_sn", orderItem.orderSn);
						intent.putExtra("money", orderItem.money);
						intent.putExtra("coupon_pay", orderItem.couponPay);
						intent.putExtra("coupon_id", orderItem.couponId);
						intent.setClass(getActivity(), KaiTongActivity.class);
						intent.putExtra("json", data.toString());
						startActivity(intent);
					}

					@Override
					public void onError(int requestStatus) {
						
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The list's positions run one ahead of the adapter's, so subtracting one maps the tapped
		// row to its order.
		OrderItem orderItem = adapter.getItem(position - 1);
		openCourseInfo(orderItem);
	}

	/**
	 * Same getCourseInfo request as the course list. The details activity also receives the
	 * order's number, money and coupon values, and it opens only on success.
	 */
	private void openCourseInfo(final OrderItem orderItem) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "getCourseInfo");
		params.put("full_info", "0");
		params.put("token", this.preferences.getString("token", ""));
		params.put("c_id", orderItem.courseId);

		ApiRequest.request(getActivity(), params, query,
				new ApiRequest.ResultCallback() {

					@Override
					public void onSuccess(Object data) {
						Intent intent = new Intent();
						intent.putExtra("c_id", orderItem.courseId);
						intent.putExtra("order_sn", orderItem.orderSn);
						intent.putExtra("money", orderItem.money);
						intent.putExtra("coupon_pay", orderItem.couponPay);
						intent.putExtra("coupon_id", orderItem.couponId);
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

	class OrderAdapter extends ArrayAdapter<OrderItem> {
		public OrderAdapter(Context context) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.order_list_item_layout, null);
			}

			// Points the shared AQuery at this row so the lookups below find its views.
			AQuery q = query.recycle(convertView);
			final OrderItem item = getItem(position);
			q.id(R.id.c_name).text(item.courseName + "\n");
			q.id(R.id.c_hours).text(item.orderTime);

			if (TextUtils.isEmpty(item.imageUrl)) {
				q.id(R.id.c_img).image(R.drawable.default_pic_bg);
			} else {
				q.id(R.id.c_img).image(item.imageUrl, true, true);
			}
			
			String couponPay = item.couponPay;
			String couponText = "(不含优惠券)";
			// Only the exact string "0.00" counts as no coupon. For example, couponPay "5.00"
			// yields the coupon label containing 5.00.
			if(!couponPay.equals("0.00")){
				couponText = "(含优惠券"+couponPay+"元)";
			}

			q.id(R.id.order_time).text("价格:" + item.money + "元" + couponText);
			// Listeners are set on every binding, so a recycled row's buttons act on the item it
			// now shows and not the one it first held.
			q.id(R.id.zhifu).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					buyCourse(item);
				}
			});

			q.id(R.id.quxiao).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showCancelDialog(item.recordId);
				}
			});
			return convertView;
		}
	}

}
