/*
 * Shows a course details screen titled from the intent's "title" extra, with a share button that
 * opens ShareActivity, and calls DownloadDao.saveAll when the screen is destroyed.
 */
package com.elledor.wmt_education;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elledor.wmt_education.data.DownloadDao;

public class CourseDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_details_layout);
		query.id(R.id.left).visible().clicked(this);
		query.id(R.id.right).visible().background(R.drawable.share_back).clicked(this);
		String txt = getIntent().getStringExtra("title");
		// Titles over seven characters keep their first seven and gain an ellipsis, so a
		// ten-character title shows seven characters plus "……".
		if (txt.length()>7) {
			txt = txt.substring(0, 7) + "……";
		}
		query.id(R.id.title).text(txt);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.right) {
			Intent intent = new Intent();
			intent.setClass(CourseDetailsActivity.this, ShareActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadDao.saveAll();
	}
	
}
