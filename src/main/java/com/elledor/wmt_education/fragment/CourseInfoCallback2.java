/*
 * Receives the full course info requested by CourseInfoFragment.loadCourseInfo and opens
 * DetailsActivity with the reply in its "json" extra.
 */
package com.elledor.wmt_education.fragment;

import android.content.Intent;

import com.elledor.wmt_education.DetailsActivity;

class CourseInfoCallback2 implements com.elledor.wmt_education.data.ApiRequest.ResultCallback
{
    final CourseInfoFragment fragment;
    CourseInfoCallback2(CourseInfoFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onError(int errorCode)
    {
    }

    @Override
    public void onSuccess(Object data)
    {
    	Intent intent = new Intent();
        // The reply object is passed in its string form, because the extra holds text.
        intent.putExtra("json", data.toString());
        intent.setClass(fragment.getActivity(), DetailsActivity.class);
        fragment.startActivity(intent);
    }
}
