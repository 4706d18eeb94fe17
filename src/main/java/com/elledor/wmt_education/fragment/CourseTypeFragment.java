/*
 * Shows the course categories as an expandable list and opens a course from a child row.
 * onViewCreated wires the list, the two reload views and the adapter, then calls loadCategories;
 * CourseMenuCallback receives the answer. The adapter reads groups directly on every call, so code
 * that refills groups must notify the adapter for the list to change. A child tap fetches the
 * course's info and only then starts KechengDetailsActivity with it.
 */
package com.elledor.wmt_education.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elledor.wmt_education.KechengDetailsActivity;
import com.elledor.wmt_education.R;
import com.elledor.wmt_education.data.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All course categories: each parent class with its classes, all expanded. CourseMenuCallback
 * fills groups from the server's category array. A class row opens the course its cid names.
 */
public class CourseTypeFragment extends BaseFragment implements ExpandableListView.OnChildClickListener {

	/**
	 * Shared with the adapter and filled from outside this class. Positions in it serve as the
	 * adapter's group ids.
	 */
	List<CourseGroup> groups = new ArrayList<CourseGroup>();
	ExpandableListView listView;
	View emptyView;
	View netDisabledView;
	CourseTypeAdapter adapter;

	/**
	 * One parent category with its class rows.
	 */
	class CourseGroup {
		String name;
		String id;
		List<CourseItem> children = new ArrayList<CourseItem>();
	}

	class CourseItem {
		/**
		 * Sent as c_id when the row is tapped.
		 */
		String cateId;
		String className;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.quanbu_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ExpandableListView) view.findViewById(android.R.id.list);
		emptyView = query.id(R.id.empty).getView();
		// The fragment is the click listener; onClick tells the views apart by id.
		emptyView.setOnClickListener(this);
		netDisabledView = query.id(R.id.net_disabled).getView();
		netDisabledView.setOnClickListener(this);
		adapter = new CourseTypeAdapter();
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(this);
		// Runs on every view creation, so a recreated view reloads the categories.
		loadCategories();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both the empty view and the no-network view reload on a tap.
		if (v.getId() == R.id.empty || v.getId() == R.id.net_disabled) {
			loadCategories();
		}
	}

	final void loadCategories() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "getCourseMenu");
		// There is no show_loading key, so no loading dialog appears.
		ApiRequest.request(getActivity(), params, query, new CourseMenuCallback(this));
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		loadCourseInfo(adapter.getChild(groupPosition, childPosition).cateId);
		// Returning true marks the click as handled.
		return true;
	}

	/** As CourseListFragment opens a course: its info first, then the details screen. */
	private void loadCourseInfo(final String courseId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "getCourseInfo");
		params.put("full_info", "0");
		// An empty token is sent when none is saved.
		params.put("token", preferences.getString("token", ""));
		params.put("c_id", courseId);
		ApiRequest.request(getActivity(), params, query, new ApiRequest.ResultCallback() {

			@Override
			public void onSuccess(Object data) {
				Intent intent = new Intent();
				intent.putExtra("c_id", courseId);
				intent.setClass(getActivity(), KechengDetailsActivity.class);
				// The details screen gets the raw answer as a JSON string, plus the id it was
				// fetched for.
				intent.putExtra("json", data.toString());
				startActivity(intent);
			}

			@Override
			public void onError(int status) {
			}
		});
	}

	class CourseTypeAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).children.size();
		}

		@Override
		public CourseGroup getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public CourseItem getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).children.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are positions and hasStableIds is false, so the list does not rely on ids across
			// data changes.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The layout's root must be a TextView, because the cast below assumes it. Rows
				// are reused through convertView.
				convertView = getActivity().getLayoutInflater().inflate(R.layout.group_layout, null);
			}
			((TextView) convertView).setText(getGroup(groupPosition).name);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.child_layout, null);
			}
			((TextView) convertView).setText(getChild(groupPosition, childPosition).className);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Must return true, or ExpandableListView does not call onChildClick.
			return true;
		}
	}
}
