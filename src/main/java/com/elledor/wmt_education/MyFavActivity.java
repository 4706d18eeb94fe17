/*
 * loadFavList posts myFav for the current page at 10 rows a page, and MyFavDataCallback uses
 * loadMode, page and refreshing to apply the answer to adapter. onRefresh and a tap on the empty
 * text restart at page 1, while onLoadMore asks for the next page. The swipe delete item asks for
 * confirmation before deleteFav posts delFav for MyFavDeleteCallback. A row tap posts
 * getCourseInfo, and FavCourseOpenCallback gets the answer together with the course id.
 */
package com.elledor.wmt_education;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.widget.MyCustomListView;

import java.util.HashMap;

/**
 * My favourite courses: a paged list with pull-to-refresh and load-more. Swiping a row left shows
 * its delete item; tapping a row opens the course.
 */
public class MyFavActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		MyCustomListView.OnLoadMoreListener, MyCustomListView.OnRefreshListener,
		SwipeMenuListView.OnMenuItemClickListener {

	/** -1 first or retry load, 0 refresh, 1 load more (MyFavDataCallback reads it). */
	int loadMode = -1;
	/**
	 * A 1-based page number. Only onRefresh and the empty text tap reset it to 1.
	 */
	int page = 1;
	/**
	 * Set true by a refresh or a retry. Nothing in this class sets it back to false.
	 */
	boolean refreshing;
	View netDisabledView;
	TextView emptyText;
	ArrayAdapter<CourseItem> adapter;
	int itemHeight;
	SwipeMenuListView listView;

	/**
	 * Row data for FavAdapter. All values are strings, shown as they are.
	 */
	class CourseItem {
		String hours;
		String courseId;
		String imageUrl;
		String courseName;
		String expireTime;
		String marketPrice;
		String vipPrice;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfav_layout);
		query.id(R.id.left).visible().clicked(this);
		query.id(R.id.title).text("我的收藏");
		listView = (SwipeMenuListView) findViewById(android.R.id.list);
		netDisabledView = query.id(R.id.net_disabled).getView();
		emptyText = query.id(R.id.empty).getTextView();
		emptyText.setOnClickListener(this);
		// Width of the swipe delete item, in pixels.
		itemHeight = (int) (90 * getResources().getDisplayMetrics().density);
		// With density 3.0, for example, itemHeight is 270 pixels. The menu creator is handed this
		// activity.
		listView.setMenuCreator(new MyFavSwipeMenuCreator(this));
		listView.setOnMenuItemClickListener(this);
		listView.setCanRefresh(true);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		adapter = new FavAdapter(this);
		// The adapter starts empty, and the first request uses loadMode -1, so it is sent without
		// show_loading.
		listView.setListAdapter(adapter);
		loadFavList();
	}

	final void loadFavList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "myFav");
		params.put("token", preferences.getString("token", ""));
		params.put("page", String.valueOf(page));
		params.put("pagesize", "10");
		// Only refresh and load more send show_loading. The first load and the retry from the
		// empty text do not.
		if (loadMode == 0 || loadMode == 1) {
			params.put("show_loading", "");
		}
		ApiRequest.request(this, params, query, new MyFavDataCallback(this));
	}

	final void deleteFav(int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "delFav");
		params.put("token", preferences.getString("token", ""));
		// position is an adapter index here, not a list position.
		params.put("c_id", adapter.getItem(position).courseId);
		params.put("show_loading", "");
		ApiRequest.request(this, params, query, new MyFavDeleteCallback(this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.empty) {
			// A retry from the empty text behaves like the first load.
			loadMode = -1;
			page = 1;
			refreshing = true;
			loadFavList();
		}
	}

	@Override
	public void onRefresh() {
		loadMode = 0;
		page = 1;
		refreshing = true;
		loadFavList();
	}

	@Override
	public void onLoadMore() {
		loadMode = 1;
		// page is raised before the request, so the second call asks for page 2, rows 11 to 20.
		page++;
		loadFavList();
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// position is the adapter index of the swiped row. The menu stays open until the dialog
		// is answered; cancel closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定取消收藏这门课程？");
		builder.setPositiveButton("确定", new MyFavDeleteDialogListener(this, position));
		// getOpenedMenuLayout is read now, while the swiped row's menu is still open, so cancel
		// can close that same layout.
		builder.setNegativeButton("取消", new MenuCancelDialogListener(this, listView.getOpenedMenuLayout()));
		builder.create().show();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The refresh header is row 0, so list positions run one ahead of adapter indices.
		String courseId = adapter.getItem(position - 1).courseId;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "getCourseInfo");
		params.put("full_info", "0");
		params.put("token", preferences.getString("token", ""));
		params.put("c_id", courseId);
		// The course id is handed to the callback too, because the answer arrives after this
		// method returns.
		ApiRequest.request(this, params, query, new FavCourseOpenCallback(this, courseId));
	}

	class FavAdapter extends ArrayAdapter<CourseItem> {
		public FavAdapter(Context context) {
			// Resource 0 is never inflated, since getView inflates its own row layout.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no view is recycled. Every field below is rewritten,
				// so a reused row shows no old data.
				convertView = getLayoutInflater().inflate(R.layout.xuanke_list_item_layout, null);
			}
			// recycle points the shared query at this row, so id() finds views inside it.
			AQuery q = query.recycle(convertView);
			CourseItem item = getItem(position);
			q.id(R.id.c_name).text(item.courseName + "\n");
			if (TextUtils.isEmpty(item.imageUrl)) {
				q.id(R.id.c_img).image(R.drawable.default_pic_bg);
			} else {
				// The two true flags turn on AQuery's memory and file caching for the image.
				q.id(R.id.c_img).image(item.imageUrl, true, true);
			}
			q.id(R.id.c_hours).text("课时:" + item.hours + "课时");
			q.id(R.id.expire_time).text("有效期:" + item.expireTime);
			q.id(R.id.vip_price).text(item.vipPrice + "元");
			q.id(R.id.market_price).text(item.marketPrice + "元");
			// The strike-through flag is ORed into the existing paint flags, so repeating it on a
			// recycled row changes nothing else.
			q.id(R.id.market_price).getTextView().getPaint().setFlags(
					q.id(R.id.market_price).getTextView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			return convertView;
		}
	}
}
