/*
 * Redraws the download manager's list after groups is loaded or changed. It shows an empty message
 * when there are no subjects; otherwise it installs a fresh DownloadAdapter and expands every
 * group.
 */
package com.elledor.wmt_education;

import android.os.Handler;
import android.os.Message;

class DownloadListHandler extends Handler {
	final private DownloadManagerActivity activity;

	DownloadListHandler(DownloadManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg != null) {
			if (activity.groups.size() == 0) {
				activity.emptyView.setText("暂无下载视频！");
				activity.listView.setEmptyView(activity.emptyView);
			} else {
				activity.adapter = activity.new DownloadAdapter();
				activity.listView.setAdapter(activity.adapter);
				for (int i = 0; i < activity.groups.size(); i++) {
					activity.listView.expandGroup(i);
				}
			}
		}
	}
}
