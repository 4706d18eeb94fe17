/*
 * Opens MediaPlayActivity in local-play mode for a downloaded lesson, passing the lesson's video
 * id.
 */
package com.elledor.wmt_education;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.elledor.wmt_education.model.Lesson;
import com.elledor.wmt_education.model.Subject;
import com.elledor.wmt_education.play.MediaPlayActivity;

class LocalPlayClickListener implements View.OnClickListener {
	final private DownloadManagerActivity.DownloadAdapter adapter;
	private final Subject group;
	private final CheckBox checkBox;
	private final Lesson video;

	LocalPlayClickListener(DownloadManagerActivity.DownloadAdapter adapter,
						   Subject group, CheckBox checkBox, Lesson video) {
		this.adapter = adapter;
		this.group = group;
		this.checkBox = checkBox;
		this.video = video;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(adapter.activity, MediaPlayActivity.class);
		// Joins the subject title and the row's checkbox text with no separator, so subject "Math"
		// and checkbox "Lesson 1" give "MathLesson 1".
		intent.putExtra("title", group.getTitle() + checkBox.getText().toString());
		intent.putExtra("isLocalPlay", true);
		intent.putExtra("videoId", video.getVideoId());
		intent.putExtra("is_flag", true);
		// Wrapped in parentheses to match the "(name)" part of local file names that
		// DownloadDeleteListener builds.
		intent.putExtra("definitionName", "(" + video.getDefinitionName() + ")");
		adapter.activity.startActivity(intent);
	}
}
