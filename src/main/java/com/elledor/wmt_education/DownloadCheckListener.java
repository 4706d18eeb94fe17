/*
 * Records each lesson checkbox's state in the download manager's selectedMap, keyed by the
 * lesson's cid. DownloadDeleteListener later scans this map to choose what to delete.
 */
package com.elledor.wmt_education;

import android.widget.CompoundButton;

import com.elledor.wmt_education.model.Lesson;

class DownloadCheckListener implements CompoundButton.OnCheckedChangeListener {
	final private DownloadManagerActivity.DownloadAdapter adapter;
	private final Lesson video;

	DownloadCheckListener(DownloadManagerActivity.DownloadAdapter adapter,
						  Lesson video) {
		this.adapter = adapter;
		this.video = video;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.activity.selectedMap.put(video.getCid(), isChecked);
	}
}
