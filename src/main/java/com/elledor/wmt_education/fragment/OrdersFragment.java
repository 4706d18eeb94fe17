/*
 * Lists orders fetched with the "myOrders" API action and type "2", paged with pull-to-refresh and
 * load-more. page, loadState and needClear are set here before each request, which goes to
 * OrderListCallback2 along with this fragment. Rows show the name, the order time, an image and a
 * price line that mentions any coupon discount. Tapping a row first requests the course info for
 * its c_id and hands the result to OpenDetailCallback. A static instance reference lets other code
 * reach the live fragment.
 */
package com.elledor.wmt_education.fragment;

import android.content.Context;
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
import com.elledor.wmt_education.R;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.widget.MyCustomListView;

import java.util.HashMap;

public class OrdersFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		MyCustomListView.OnLoadMoreListener, MyCustomListView.OnRefreshListener {
	MyCustomListView listView;
	OrderAdapter adapter;
	View netDisabledView;
	TextView emptyView;

	static final int STATE_REFRESH = 0;
	static final int STATE_LOAD_MORE = 1;

	int page = 1, loadState = -1;
	boolean needClear;

	/**
	 * Returns the fragment whose view was created last, or null before any view exists and after
	 * onDestroy.
	 */
	public static OrdersFragment getInstance() {
		return instance;
	}

	private static OrdersFragment instance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned here, so getInstance stays null until a view is being built.
		instance = OrdersFragment.this;
		return inflater.inflate(R.layout.custom_item_list, container, false);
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
		emptyView.setOnClickListener(this);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(true);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		adapter = new OrderAdapter(getActivity());
		listView.setListAdapter(adapter);
		loadOrders();
	}

	final void loadOrders() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("a", "myOrders");
		paramsMap.put("type", "2");
		paramsMap.put("page", String.valueOf(page));
		// Sends the inherited token field, while loadCourseInfo reads the token from preferences.
		paramsMap.put("token", token);
		// Only refresh and load-more send the empty show_loading key; the first load, retries and
		// reloads after an activity result leave it out.
		if (loadState == STATE_REFRESH || loadState == STATE_LOAD_MORE) {
			paramsMap.put("show_loading", "");
		}
		ApiRequest.request(getActivity(), paramsMap, query,
				new OrderListCallback2(this));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.empty) {
			loadState = -1;
			page = 1;
			needClear = true;
			loadOrders();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity with a non-null result Intent causes a full reload from page 1,
		// whatever the request or result code.
		if (data != null) {
			loadState = -1;
			needClear = true;
			page = 1;
			loadOrders();
		}
	}

	@Override
	public void onLoadMore() {
		loadState = STATE_LOAD_MORE;
		// page advances before the request; a failed request steps it back.
		page++;
		loadOrders();
	}

	@Override
	public void onRefresh() {
		loadState = STATE_REFRESH;
		page = 1;
		needClear = true;
		loadOrders();
	}

	class OrderItem {
		String name;
		String imageUrl;
		String courseId;
		String orderTime;
		String price;
		String discount;
		String factPrice;
		String orderId;
	}

	class OrderAdapter extends ArrayAdapter<OrderItem> {

		public OrderAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.alorder_list_item_layout, null);
			}
			AQuery q = query.recycle(convertView);
			final OrderItem item = getItem(position);
			q.id(R.id.c_name).text(item.name + "\n");
			// The order time is shown in the c_hours view.
			q.id(R.id.c_hours).text(item.orderTime);
			if (TextUtils.isEmpty(item.imageUrl)) {
				q.id(R.id.c_img).image(R.drawable.default_pic_bg);
			} else {
				q.id(R.id.c_img).image(item.imageUrl, true, true);
			}
			String discountValue = item.discount;
			String text = "(不含优惠券)";
			// Only the exact string "0.00" counts as no discount; any other value, such as "0", is
			// shown as a coupon amount.
			if (!discountValue.equals("0.00"))
				text = "(含优惠券" + discountValue + "元)";

			String price = "价格:" + item.price + "元" + text;
			q.id(R.id.order_time).text(price);
			return convertView;
		}
	}

	private void loadCourseInfo(OrderItem item) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("a", "getCourseInfo");
		paramsMap.put("full_info", "0");
		String sessionId = preferences.getString("token", "");
		paramsMap.put("token", sessionId);
		// The request carries full_info "0", the stored token and the order's c_id;
		// OpenDetailCallback receives both this fragment and the item.
		paramsMap.put("c_id", item.courseId);
		ApiRequest.request(getActivity(), paramsMap, query,
				new OpenDetailCallback(this, item));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of adapter indices, so position 1 maps to item 0.
		OrderItem item = adapter.getItem(position - 1);
		loadCourseInfo(item);
	}
}
