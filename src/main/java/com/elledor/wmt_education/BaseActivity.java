package com.elledor.wmt_education;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Base for every screen. Each activity registers with the application on create and unregisters on
 * destroy, so exitApp can finish it. Swipe-back works from the left edge (MainActivity turns it off).
 */
public class BaseActivity extends SwipeBackActivity implements View.OnClickListener {
	protected AQuery query;
	protected SharedPreferences preferences;

	protected boolean firstFocus = true;
	protected String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		query = new AQuery(this);
		preferences = getSharedPreferences("setting", Activity.MODE_PRIVATE);
		EducationApplication.getInstance().addActivity(this);
		token = preferences.getString("token", "");
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EducationApplication.getInstance().removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		// The left title button acts as back on every subclass; subclasses call super.onClick
		// first.
		if (v.getId() == R.id.left) {
			onBackPressed();
		}
	}

}
