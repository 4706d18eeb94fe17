/*
 * Opens the course detail screen when a course request succeeds, passing the course id fixed at
 * construction and the reply as text to KechengDetailsActivity; a failed request does nothing. A
 * null reply throws at toString().
 */
package com.elledor.wmt_education;

import android.content.Intent;

import com.elledor.wmt_education.data.ApiRequest.ResultCallback;

class FavCourseOpenCallback implements ResultCallback {
    final MyFavActivity activity;
    private final String courseId;

    FavCourseOpenCallback(MyFavActivity activity, String courseId) {
        this.activity = activity;
        this.courseId = courseId;
    }

    @Override
    public void onSuccess(Object object) {
        Intent intent = new Intent();
        intent.putExtra("c_id", courseId);
        intent.setClass(activity, KechengDetailsActivity.class);
        intent.putExtra("json", object.toString());
        activity.startActivity(intent);
    }

    @Override
    public void onError(int error) {
    }
}
