/*
 * Adds nothing to the support FragmentTabHost: both constructors pass straight to it, so it
 * behaves exactly like the parent.
 */
package com.elledor.wmt_education.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

public class MyFragmentTabHost extends FragmentTabHost {

	public MyFragmentTabHost(Context context) {
		super(context);
	}

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
