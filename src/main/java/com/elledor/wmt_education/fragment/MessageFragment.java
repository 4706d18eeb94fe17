/*
 * Lists the user's messages fetched by the getMsgList request and lets the user clear them all
 * after a confirmation dialog. The list view, empty view and adapter are package fields:
 * MessageListCallback fills the adapter and ClearMessagesCallback empties it. Messages load when
 * the view is created and again on a result with request code 1, but only when a token is stored;
 * otherwise the empty view is shown.
 */
package com.elledor.wmt_education.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elledor.wmt_education.R;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.widget.MyCustomListView;

import java.util.HashMap;

public class MessageFragment extends BaseFragment {
	/**
	 * Assigned in onCreateView, so getInstance returns null until some instance creates its view,
	 * and the latest one after that.
	 */
	private static MessageFragment instance;

	public static MessageFragment getInstance() {
		return instance;
	}

	public MessageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    instance = this;
		return inflater.inflate(R.layout.menu_right_fragment, container, false);
	}

	MyCustomListView listView;

	TextView emptyView;

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		listView = (MyCustomListView) view.findViewById(android.R.id.list);
		listView.setBackgroundColor(-13350305);
		emptyView = (TextView) view.findViewById(R.id.empty);
		emptyView.setText("\u6682\u65E0\u6D88\u606F");
		emptyView.setBackgroundColor(-13350305);
		emptyView.setTextColor(-7430226);
		query.id(R.id.delete).clicked(this);
		listView.setDivider(getResources().getDrawable(R.drawable.line));

		// The adapter must exist before loadMessages, because its callback clears and fills it.
		adapter = new MessageAdapter(getActivity());
		listView.setListAdapter(adapter);
		// Without a token nothing is requested and the empty view is shown at once.
		if (! TextUtils.isEmpty(preferences.getString("token", ""))) {
            loadMessages();
        } else {
            listView.setEmptyView(emptyView);
        }
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.delete) {
			showClearDialog();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a non-null intent triggers a reload. The result code is not
        // checked, so any result code with data reloads.
        if (requestCode == 1 && data != null) {
            if (! TextUtils.isEmpty(preferences.getString("token", ""))) {
                loadMessages();
            } else {
                listView.setEmptyView(emptyView);
            }
        }
    }

	MessageAdapter adapter;

	/**
	 * Nothing is sent until the positive button is pressed; the negative button only dismisses the
	 * dialog.
	 */
	private void showClearDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("\u63D0\u793A");
		builder.setMessage("\u60A8\u786E\u5B9A\u8981\u6E05\u7A7A\u6240\u6709\u6D88\u606F\u5417\uFF1F");
		builder.setPositiveButton("确定", new ClearMessagesClickListener(this));
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * Package-visible entry used by ClearMessagesClickListener. It sends delAllMsg with the stored
	 * token and lets ClearMessagesCallback update the list.
	 */
	final void clearAllMessages() {
	    HashMap<String,String> params = new HashMap<String,String>();
        params.put("a", "delAllMsg");
        params.put("token", preferences.getString("token", ""));
        ApiRequest.request(getActivity(), params, query, new ClearMessagesCallback(this));
    }

	/**
	 * One entry of the getMsgList reply, filled field by field in MessageListCallback; getView
	 * shows only the title, content and addTime.
	 */
	class Message {
		String addTime;

		String content;

		String id;

		String isRead;

		String title;

	}

	class MessageAdapter extends ArrayAdapter<Message> {

		public MessageAdapter(Context context) {
			// Resource id 0 is passed because getView below inflates the rows itself.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.xiaoxi_item_list, null);
			}
			// recycle re-roots the fragment's shared AQuery on this row, so the lookups below
			// resolve inside it.
			AQuery rowQuery = query.recycle(convertView);
			Message message = getItem(position);
			rowQuery.id(R.id.titles).text(message.title);
			rowQuery.id(R.id.contents).text(message.content);
			rowQuery.id(R.id.addtime).text(message.addTime);
			return convertView;
		}
	}

	private void loadMessages() {
	    HashMap<String,String> params = new HashMap<String,String>();
	    params.put("a", "getMsgList");
	    params.put("show_loading", "");
	    params.put("token", preferences.getString("token", ""));
        ApiRequest.request(getActivity(), params, query, new MessageListCallback(this));
    }
}
