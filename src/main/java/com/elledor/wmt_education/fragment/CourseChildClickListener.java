/*
 * Click listener attached to each child row that CourseMenuCallback2 adds, holding a reference
 * back to that callback.
 */
package com.elledor.wmt_education.fragment;

import android.view.View;

class CourseChildClickListener implements android.view.View.OnClickListener {

    final CourseMenuCallback2 callback;

    CourseChildClickListener(CourseMenuCallback2 callback)
    {
        super();
        this.callback = callback;
    }

    @Override
    public void onClick(View v)
    {
    	
    }

}
