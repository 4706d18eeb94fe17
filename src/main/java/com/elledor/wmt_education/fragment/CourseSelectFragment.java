/*
 * Hosts two child fragments in a tab host: "rmkc" at index 0 with CourseListFragment and "qbkc" at
 * index 1 with CourseTypeFragment. Two radio buttons switch between them. The left header button
 * toggles the sliding menu of the host MainActivity, and the header title is set to a fixed text.
 */
package com.elledor.wmt_education.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.elledor.wmt_education.MainActivity;
import com.elledor.wmt_education.R;
import com.elledor.wmt_education.widget.MyFragmentTabHost;

public class CourseSelectFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener {

	private RadioButton qbkcRadio;
	private RadioButton rmkcRadio;

	private MyFragmentTabHost tabHost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xuanke_fragment, container, false);

		tabHost = (MyFragmentTabHost) view.findViewById(android.R.id.tabhost);
		// The tabs use the child fragment manager, so the tab fragments are children of this
		// fragment, not of the activity.
		tabHost.setup(getActivity(), getChildFragmentManager(),
				android.R.id.tabcontent);
		// Tab order sets the indices that onCheckedChanged passes to setCurrentTab, so adding or
		// reordering tabs must keep them in step.
		tabHost.addTab(tabHost.newTabSpec("rmkc").setIndicator("rmkc"),
				CourseListFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("qbkc").setIndicator("qbkc"),
				CourseTypeFragment.class, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rmkcRadio = (RadioButton) view.findViewById(R.id.rmkc);
		qbkcRadio = (RadioButton) view.findViewById(R.id.qbkc);
		query.id(R.id.left).visible().background(R.drawable.show_g_back)
				.clicked(this);
		query.id(R.id.title).text("选课中心");
		rmkcRadio.setOnCheckedChangeListener(this);
		qbkcRadio.setOnCheckedChangeListener(this);

	}

	private SlidingMenu getSlidingMenu() {
		// The host activity must be a MainActivity, or this cast throws.
		return ((MainActivity) getActivity()).getSlidingMenu();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.left) {
			getSlidingMenu().toggle();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts, so the matching uncheck of the other button does not
		// switch tabs a second time.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rmkc:
				tabHost.setCurrentTab(0);
				break;
			case R.id.qbkc:
				tabHost.setCurrentTab(1);
				break;
			default:
				break;
			}

		}

	}

}
