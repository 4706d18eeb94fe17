/*
 * Home screen with a tab host of two child fragments, switched by two radio buttons. Header
 * buttons open the sliding menus, the favourites and order screens, and a profile screen.
 * onCreateView builds the tabs; onViewCreated publishes the instance through getInstance, wires
 * the clicks and fills the header from Constants.currentUser. Favourites and orders send a visitor
 * with no current user to LoginActivity instead. The header is filled again when a result with
 * request code 1 returns with data.
 */
package com.elledor.wmt_education.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.elledor.wmt_education.LoginActivity;
import com.elledor.wmt_education.MainActivity;
import com.elledor.wmt_education.MyFavActivity;
import com.elledor.wmt_education.OrderActivity;
import com.elledor.wmt_education.R;
import com.elledor.wmt_education.WanshanActivity;
import com.elledor.wmt_education.data.Constants;
import com.elledor.wmt_education.widget.MyFragmentTabHost;

public class MainHomeFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

	private RadioButton latestCourseRadio;
	private RadioButton myCourseRadio;
	private MyFragmentTabHost tabHost;

	/**
	 * Set in onViewCreated and never cleared here, so getInstance returns null before the first
	 * view and the latest instance after.
	 */
	private static MainHomeFragment instance;

	public static MainHomeFragment getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_fragment, container, false);
		tabHost = (MyFragmentTabHost) view.findViewById(android.R.id.tabhost);
		// The child fragment manager makes the tab fragments belong to this fragment; their views
		// go into android.R.id.tabcontent.
		tabHost.setup(getActivity(), this.getChildFragmentManager(), android.R.id.tabcontent);

		// Tab index 0 is rmkc (CoursesFragment) and index 1 is qbkc (AllCoursesFragment);
		// onCheckedChanged selects by these indexes.
		tabHost.addTab(tabHost.newTabSpec("rmkc").setIndicator("rmkc"),
				CoursesFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("qbkc").setIndicator("qbkc"),
				AllCoursesFragment.class, null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		instance = this;

		query.id(R.id.show_left).clicked(this);
		query.id(R.id.show_right).clicked(this);
		query.id(R.id.fav).clicked(this);
		query.id(R.id.order).clicked(this);
		latestCourseRadio = (RadioButton) view.findViewById(R.id.xxzj);
		myCourseRadio = (RadioButton) view.findViewById(R.id.wdkc);
		latestCourseRadio.setOnCheckedChangeListener(this);
		myCourseRadio.setOnCheckedChangeListener(this);
		refreshUserInfo();
	}

	private SlidingMenu getSlidingMenu() {
		return ((MainActivity) getActivity()).getSlidingMenu();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.show_left) {
			getSlidingMenu().toggle();
		} else if (v.getId() == R.id.show_right) {
			getSlidingMenu().showSecondaryMenu();
		} else if (v.getId() == R.id.fav) {
			// Without a logged-in user, LoginActivity opens in place of the favourites screen;
			// orders below follow the same rule.
			if (Constants.currentUser == null) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MyFavActivity.class);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.order) {
			if (Constants.currentUser == null) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), OrderActivity.class);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.head) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), WanshanActivity.class);
			startActivity(intent);
		}
	}

	private void refreshUserInfo() {
		// With no user, or before query exists, the header keeps whatever it showed before.
		if (Constants.currentUser != null) {
			if (query == null) {
				return;
			}

			// The avatar is loaded with both memory and file caching on.
			query.id(R.id.head).image(Constants.currentUser.getPic(), true, true)
					.clicked(this);
			query.id(R.id.name).text(Constants.currentUser.getName());
			query.id(R.id.fav).text("收藏\n" + Constants.currentUser.getFavNum());
			query.id(R.id.order).text("订单\n" + Constants.currentUser.getOrderNum());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data intent is ignored, whatever the request code.
		if (data != null) {
			switch (requestCode) {
			case 1:
				refreshUserInfo();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; the other button's uncheck event is ignored, so each
		// switch sets the tab once.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.xxzj:
				tabHost.setCurrentTab(0);
				break;
			case R.id.wdkc:
				tabHost.setCurrentTab(1);
				break;
			}
		}
	}
}
