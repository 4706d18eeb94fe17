/*
 * On a tap of the net-disabled view, restarts the course list at page 1 with loadState -1 and
 * needClear set, so the next success replaces the rows.
 */
package com.elledor.wmt_education.fragment;

import android.view.View;

class CoursesRetryListener implements View.OnClickListener {
	final CoursesResultHandler callback;

	CoursesRetryListener(CoursesResultHandler callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		callback.fragment.loadState = -1;
		callback.fragment.page = 1;
		callback.fragment.needClear = true;
		callback.fragment.loadCourses();
	}
}
