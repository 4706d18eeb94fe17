/*
 * Lists downloaded lessons grouped by subject in an ExpandableListView. Each lesson has a check
 * box for deletion and a circular progress button for local playback. onCreate starts loading on a
 * DownloadLoadThread given this activity, and a DownloadListHandler is built with it too. Check
 * states live in selectedMap, keyed by lesson cid. The delete button asks for confirmation only
 * when at least one entry is true, and the dialog's positive button runs DownloadDeleteListener.
 */
package com.elledor.wmt_education;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.model.Lesson;
import com.elledor.wmt_education.model.Subject;
import com.elledor.wmt_education.widget.CircleProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadManagerActivity extends BaseActivity {

	ExpandableListView listView;
	DownloadAdapter adapter;
	ArrayList<Subject> groups;
	TextView emptyView;

	/**
	 * Maps lesson cid to checked state. A missing key counts as unchecked, and entries set to
	 * false do not count as a selection.
	 */
	HashMap<String, Boolean> selectedMap = new HashMap<String, Boolean>();
	Handler handler = new DownloadListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_manager_layout);
		query.id(R.id.title).text("已下载课件管理");
		query.id(R.id.left).visible().clicked(this);
		emptyView = (TextView) findViewById(R.id.empty);
		query.id(R.id.right).visible().textColor(getResources().getColor(R.color.select_color)).text("删除")
				.clicked(this);
		listView = (ExpandableListView) findViewById(android.R.id.list);
		loadDownloads();
	}

	private void loadDownloads() {
		new DownloadLoadThread(this).start();
	}

	private void confirmDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定删除？");
		builder.setPositiveButton("确定", new DownloadDeleteListener(this));
		// A null listener means cancel only dismisses the dialog.
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.right) {
			boolean selected = false;
			// Stops at the first true value; {a=false, b=true} opens the dialog, while {a=false}
			// or an empty map shows the toast.
			for (Map.Entry<String, Boolean> entry : selectedMap.entrySet()) {
				if (entry.getValue()) {
					selected = true;
					break;
				}
			}
			if (selected) {
				confirmDelete();
			} else {
				AppUtil.showToast(this, "您没有选择删除项！");
			}
		}
	}

	class DownloadAdapter extends BaseExpandableListAdapter {
		final DownloadManagerActivity activity = DownloadManagerActivity.this;

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).getLessons().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).getLessons().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which is why hasStableIds reports false.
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
				convertView = getLayoutInflater().inflate(
						R.layout.download_group, null);
			}
			// recycle rebinds the activity's AQuery to this row, so the id lookups below search
			// only within it.
			AQuery query = DownloadManagerActivity.this.query
					.recycle(convertView);
			Subject group = groups.get(groupPosition);
			query.id(R.id.title).text(group.getTitle());
			// Expanded groups show the down arrow, collapsed ones the up arrow.
			if (isExpanded) {
				query.id(R.id.index).image(R.drawable.down);
			} else {
				query.id(R.id.index).image(R.drawable.up);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.download_child, null);
			}
			AQuery query = DownloadManagerActivity.this.query
					.recycle(convertView);
			Subject group = groups.get(groupPosition);
			Lesson child = group.getLessons().get(childPosition);
			CheckBox checkBox = query.id(R.id.title).getCheckBox();
			// The label joins the subject name, the lesson name and the definition in brackets;
			// subject A, lesson B and definition HD give "AB(HD)".
			checkBox.setText(group.getName() + child.getName() + "(" 
							+ child.getDefinitionName() + ")");
			// Listeners are replaced on every bind, so a reused row acts on the lesson it now
			// shows, and its check is that lesson's. The progress bar is reset for the same reason.
			checkBox.setOnCheckedChangeListener(new DownloadCheckListener(this,
					child));
			// Boolean.TRUE.equals turns a missing entry into unchecked. The new listener is
			// already attached, so any change event here reaches the listener for this row's
			// lesson, not the lesson the row showed before.
			checkBox.setChecked(Boolean.TRUE.equals(selectedMap.get(child.getCid())));
			CircleProgressBar circleProgressBar = (CircleProgressBar) convertView
					.findViewById(R.id.circularButton);
			circleProgressBar.reset();
			// The play listener is built with this row's group, check box and lesson.
			circleProgressBar.setOnClickListener(new LocalPlayClickListener(
					this,group,checkBox,child));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
