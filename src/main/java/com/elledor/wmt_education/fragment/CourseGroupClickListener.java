/*
 * Click listener attached to each group heading that CourseMenuCallback2 adds to the menu layout,
 * holding a reference back to that callback.
 */
package com.elledor.wmt_education.fragment;

import android.view.View;

class CourseGroupClickListener implements android.view.View.OnClickListener {

    final CourseMenuCallback2 callback;

    CourseGroupClickListener(CourseMenuCallback2 callback)
    {
        super();
        this.callback = callback;
    }

    @Override
    public void onClick(View v)
    {
    	
    }

}
