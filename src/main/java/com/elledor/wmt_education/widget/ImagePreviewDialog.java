/*
 * A full-screen dialog holding a ViewPager whose pages are created from the pics argument, opening
 * at the index argument; the pages live in the dialog's child fragment manager.
 */
package com.elledor.wmt_education.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elledor.wmt_education.R;
import com.elledor.wmt_education.fragment.WelcomeEntryFragment;
import com.elledor.wmt_education.fragment.WelcomeImageFragment;

/**
 * Full-screen welcome pictures. Arguments: "pics" (String[] of image urls) and "index" (the page
 * shown first). Every picture but the last is a WelcomeImageFragment; the last one is a
 * WelcomeEntryFragment, whose tap opens the main screen.
 */
public class ImagePreviewDialog extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.welcom_dialog_layout, container, false);
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		// Both arguments must be set, because without pics the adapter's array is null. The child
		// manager ties the page fragments to this dialog.
		pager.setAdapter(new PicsAdapter(getChildFragmentManager(), getArguments().getStringArray("pics")));
		// ViewPager clamps an out-of-range index to the first or last page.
		pager.setCurrentItem(getArguments().getInt("index"));
		return view;
	}

	/**
	 * FragmentPagerAdapter keeps the pages it has made, so getItem runs only for a page not yet
	 * created.
	 */
	static class PicsAdapter extends FragmentPagerAdapter {
		final String[] pics;

		PicsAdapter(FragmentManager fm, String[] pics) {
			super(fm);
			this.pics = pics;
		}

		@Override
		public Fragment getItem(int position) {
			// A single picture is both first and last, so the only page is the entry page.
			if (position == pics.length - 1) {
				return new WelcomeEntryFragment(pics[position]);
			}
			return new WelcomeImageFragment(pics[position]);
		}

		@Override
		public int getCount() {
			return pics.length;
		}
	}
}
