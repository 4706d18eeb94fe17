/*
 * Menu fragment hosted by MainActivity, which the cast in getSlidingMenu requires. Some entries
 * open activities directly. Three swap a fragment into the R.id.content container and toggle the
 * sliding menu; two of those first need a current user, and without one LoginActivity opens with a
 * "flag" extra. Swapped-in fragments are created on first use and kept in fields, and
 * currentFragment records which one was last placed, so a repeated tap skips the replace
 * transaction.
 */
package com.elledor.wmt_education.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.elledor.wmt_education.AboutActivity;
import com.elledor.wmt_education.FeedBackActivity;
import com.elledor.wmt_education.LoginActivity;
import com.elledor.wmt_education.MainActivity;
import com.elledor.wmt_education.R;
import com.elledor.wmt_education.SettingActivity;
import com.elledor.wmt_education.data.Constants;

public class LeftMenuFragment extends BaseFragment {

    public LeftMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.left_menu_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // All six entries are routed to onClick below.
        query.id(R.id.yijian).clicked(this);
        query.id(R.id.xuanke).clicked(this);
        query.id(R.id.xuexi).clicked(this);
        query.id(R.id.setting).clicked(this);
        query.id(R.id.youhuiquan).clicked(this);
        query.id(R.id.guanyu).clicked(this);
    }

    /**
     * Each of these is created lazily in onClick and then reused, so every later swap places the
     * same instance.
     */
    private CourseSelectFragment courseFragment;
    private MainHomeFragment studyFragment;
    /**
     * Only swaps made in this class update this field.
     */
    private Fragment currentFragment;
    private CouponListFragment couponFragment;

    /**
     * The host must be a MainActivity; any other host makes the cast throw.
     */
    private SlidingMenu getSlidingMenu() {
        return ((MainActivity) getActivity()).getSlidingMenu();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.yijian) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), FeedBackActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.xuanke) {
            // The menu is toggled even when the course fragment is already showing.
            getSlidingMenu().toggle();
            if (courseFragment == null) {
                courseFragment = new CourseSelectFragment();
            }
            // Comparing by identity means the replace is committed only when a different instance
            // is current.
            if (currentFragment != courseFragment) {
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content,
                                courseFragment).commit();
            }
            currentFragment = courseFragment;
        } else if (view.getId() == R.id.xuexi) {
            // With no current user set, the menu is left as it is and LoginActivity opens instead.
            if (Constants.currentUser == null) {
                Intent intent = new Intent();
                intent.putExtra("flag", true);
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                getSlidingMenu().toggle();
                if (studyFragment == null) {
                    studyFragment = new MainHomeFragment();
                    // Called once, right after creation and before the fragment is attached, with
                    // request code 1, RESULT_OK and an empty intent. Later taps reuse the instance
                    // and skip this call.
                    studyFragment.onActivityResult(1, Activity.RESULT_OK, new Intent());
                }
                if (currentFragment != studyFragment) {
                    getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content,
                                    studyFragment).commit();
                }
                currentFragment = studyFragment;
            }
        } else if (view.getId() == R.id.setting) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SettingActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.youhuiquan) {
            // Same login check as the R.id.xuexi branch.
            if (Constants.currentUser == null) {
                Intent intent = new Intent();
                intent.putExtra("flag", true);
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                getSlidingMenu().toggle();
                if (couponFragment == null) {
                    couponFragment = new CouponListFragment();
                }
                if (currentFragment != couponFragment) {
                    getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content,
                                    couponFragment).commit();
                }
                currentFragment = couponFragment;
            }
        } else if (view.getId() == R.id.guanyu) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AboutActivity.class);
            startActivity(intent);
        }
    }
}
