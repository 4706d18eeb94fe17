/*
 * Shows the course list for the stored token, fetched with the "myCourses" API action, as a paged
 * list with pull-to-refresh, load-more and a tap that opens course details. page, loadState and
 * needClear are set here before each request, and CoursesResultHandler reads and updates them when
 * the result comes back. A refresh or retry restarts at page 1 and replaces the rows on success,
 * while load-more appends the next page. Tapping a row sends its image, title and course id to
 * CourseDetailsActivity.
 */
package com.elledor.wmt_education.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elledor.wmt_education.CourseDetailsActivity;
import com.elledor.wmt_education.R;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.widget.MyCustomListView;

import java.util.HashMap;

public class CoursesFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		MyCustomListView.OnLoadMoreListener, MyCustomListView.OnRefreshListener {

	MyCustomListView listView;
	CourseAdapter adapter;
	View netDisabledView;
	TextView emptyView;

	/**
	 * CoursesResultHandler compares loadState with these values.
	 */
	static final int STATE_REFRESH = 0;
	static final int STATE_LOAD_MORE = 1;

	/**
	 * loadState is -1 for the first load and for retries; the handler reacts to it only when it
	 * equals one of the two constants above.
	 */
	int page = 1, loadState = -1;

	/**
	 * Cleared by the handler after it empties the adapter on a successful JSON response; until
	 * then the old rows stay visible.
	 */
	boolean needClear;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.custom_item_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (MyCustomListView) view.findViewById(android.R.id.list);
		netDisabledView = query.id(R.id.net_disabled).getView();
		emptyView = query.id(R.id.empty).getTextView();
		// A tap on the empty-data text restarts from page 1 with a cleared list.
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
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.empty:
			loadState = -1;
			page = 1;
			needClear = true;
			loadCourses();
			break;
		default:
			break;
		}
	}

	final void loadCourses() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("a", "myCourses");
		String sessionId = preferences.getString("token", "");
		paramsMap.put("token", sessionId);
		paramsMap.put("page", String.valueOf(page));
		// Only refresh and load-more send the empty show_loading key; the first load and retries,
		// with loadState -1, leave it out.
		if (loadState == STATE_REFRESH || loadState == STATE_LOAD_MORE) {
			paramsMap.put("show_loading", "");
		}
		// The handler keeps a reference to this fragment and reads its fields when the result
		// arrives, so changes made in between are what it sees.
		ApiRequest.request(getActivity(), paramsMap, query,
				new CoursesResultHandler(this));
	}

	@Override
	public void onLoadMore() {
		loadState = STATE_LOAD_MORE;
		// page advances before the request; a failed request steps it back.
		page++;
		loadCourses();
	}

	@Override
	public void onRefresh() {
		loadState = STATE_REFRESH;
		page = 1;
		needClear = true;
		loadCourses();
	}

	class CourseItem {
		String name;
		String imageUrl;
		String courseId;
		String expireTime;
	}

	class CourseAdapter extends ArrayAdapter<CourseItem> {

		public CourseAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.zuji_list_item_layout, null);
			}
			// recycle points the shared AQuery at this row, so the id lookups below hit this row's
			// views, new or reused.
			AQuery q = query.recycle(convertView);
			final CourseItem item = getItem(position);
			q.id(R.id.c_name).text(item.name + "\n");
			if (TextUtils.isEmpty(item.imageUrl)) {
				q.id(R.id.c_img).image(R.drawable.default_pic_bg);
			} else {
				// A non-empty URL loads with memory and file caching; an empty one shows the
				// default picture.
				q.id(R.id.c_img).image(item.imageUrl, true, true);
			}
			String expireTime = "有效期:" + item.expireTime;
			q.id(R.id.expire_time).text(expireTime);
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ViewGroup wrapper = (ViewGroup) view;
		// The first child of the row is taken as the course image; a set background means no image
		// extra is sent.
		ImageView imageView = (ImageView) wrapper.getChildAt(0);
		Drawable background = imageView.getBackground();
		Bitmap bitmap = null;
		if (background == null) {
			Drawable drawable = imageView.getDrawable();
			// For a TransitionDrawable layer 1 supplies the bitmap, a BitmapDrawable gives its
			// own, and any other drawable gives none.
			if (drawable instanceof TransitionDrawable) {
				TransitionDrawable transitionDrawable = (TransitionDrawable) drawable;
				Drawable loadedDrawable = transitionDrawable.getDrawable(1);
				bitmap = ((BitmapDrawable) loadedDrawable).getBitmap();
			} else if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			}
		}
		// Adapter indices trail list positions by one, so position 1 maps to item 0.
		final CourseItem item = adapter.getItem(position - 1);
		Intent intent = new Intent();
		if (bitmap != null) {
			// JPEG bytes of the shown image go under "bitmap", next to "title" and "c_id".
			intent.putExtra("bitmap", AppUtil.bitmapToJpegBytes(bitmap));
		}
		intent.setClass(getActivity(), CourseDetailsActivity.class);
		intent.putExtra("title", item.name);
		intent.putExtra("c_id", item.courseId);
		startActivity(intent);
	}

}
