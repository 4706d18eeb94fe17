/*
 * Checks the study side of the home screen and the course screen against the local server. home
 * signs in, stores the token and waits until MainActivity shows MainHomeFragment. tabList then
 * waits for a child tab fragment, found by tag, to hold an exact number of rows. Study records are
 * added through api calls, so the tab counts depend on what the same test placed on the server
 * first.
 */
package com.elledor.wmt_education;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elledor.wmt_education.data.Constants;
import com.elledor.wmt_education.fragment.MainHomeFragment;
import com.ecloud.pulltozoomview.PullToZoomExpandableListViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class StudyTest extends AppTestCase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static MainHomeFragment home(String mobile, String password) throws Exception {
		storeToken(signIn(mobile, password));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MainHomeFragment);
		return (MainHomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/**
	 * Header and footer views are subtracted from the adapter count, so rows counts only the
	 * list's data rows.
	 */
	static ListView tabList(MainHomeFragment home, String tag, int rows) {
		waitFor(() -> home.getChildFragmentManager().findFragmentByTag(tag) != null);
		ListView list = (ListView) home.getChildFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	@Test
	public void studyHomeShowsTheUserAndHisCoursesAndOpensOne() throws Exception {
		MainHomeFragment home = home("13800000000", "123456");
		Activity main = home.getActivity();
		assertEquals("张三", text(main, R.id.name));
		assertEquals("收藏\n2", text(main, R.id.fav));
		assertEquals("订单\n3", text(main, R.id.order));
		Constants.currentUser.setFavNum("3");
		// The home fragment refreshes its counts in onActivityResult, so after setFavNum("3") the
		// favourites label reads 3 without a reload.
		home.onActivityResult(1, Activity.RESULT_OK, new Intent());
		assertEquals("收藏\n3", text(main, R.id.fav));

		// ids and opened are paired by index: favourites, orders and the head picture each start
		// their own screen.
		int[] ids = {R.id.fav, R.id.order, R.id.head};
		Class<?>[] opened = {MyFavActivity.class, OrderActivity.class, WanshanActivity.class};
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(opened[i].getName(), nextStarted(main).getComponent().getClassName());
		}
		main.findViewById(R.id.show_left).performClick();
		assertTrue(((MainActivity) main).getSlidingMenu().isMenuShowing());
		main.findViewById(R.id.show_right).performClick();
		assertTrue(((MainActivity) main).getSlidingMenu().isSecondaryMenuShowing());

		// Child 1 holds the first course; its name has a trailing newline in the row but not in
		// the intent extra.
		assertEquals("新概念英语第一册\n", ((TextView) tabList(home, "rmkc", 1).getChildAt(1)
				.findViewById(R.id.c_name)).getText().toString());
		main.findViewById(R.id.wdkc).performClick();
		ListView bought = tabList(home, "qbkc", 2);
		View row = bought.getChildAt(1);
		assertEquals("新概念英语第二册\n", ((TextView) row.findViewById(R.id.c_name)).getText().toString());
		// The test waits for the thumbnail before the click, because the course intent carries its
		// bitmap bytes.
		waitFor(() -> ((ImageView) row.findViewById(R.id.c_img)).getDrawable() instanceof BitmapDrawable);
		bought.performItemClick(row, 1, 0);
		Intent course = nextStarted(main);
		assertEquals(CourseDetailsActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("2", course.getStringExtra("c_id"));
		assertEquals("新概念英语第二册", course.getStringExtra("title"));
		assertNotNull(course.getByteArrayExtra("bitmap"));
	}

	@Test
	public void studyListsPageShowEmptyAndRetryWhenOffline() throws Exception {
		String token = signIn("13800000000", "123456");
		for (int c = 2; c <= 7; c++) {
			// Records for courses 2 to 7 add six courses to the one this account already studies,
			// seven in all.
			api("a=addStudyRecord&token=" + token + "&c_id=" + c + "&pid=0&vid=V" + c + "001");
		}
		MainHomeFragment home = home("13800000000", "123456");
		// The tab shows five rows at first; scrolling 4 × 270 px reaches the end and loads the
		// last two, giving 7.
		ListView list = tabList(home, "rmkc", 5);
		for (int i = 0; i < 4; i++) {
			list.scrollListBy(270);
		}
		tabList(home, "rmkc", 7);

		// The second account has no records, so the empty view shows; with the server down, a tap
		// on it swaps in the no-network view.
		MainHomeFragment empty = home("13900000000", "654321");
		View emptyView = empty.getView().findViewById(R.id.empty);
		waitFor(() -> emptyView.getVisibility() == View.VISIBLE);
		assertEquals("暂无数据\n点击重新加载", ((TextView) emptyView).getText().toString());
		server.stop();
		emptyView.performClick();
		View offline = empty.getView().findViewById(R.id.net_disabled);
		waitFor(() -> offline.getVisibility() == View.VISIBLE);
		server = StubServer.start(8084);
		// After the restart the test signs in again, adds one record and stores the new token. A
		// tap on the no-network view then loads one row and hides both views.
		String again = signIn("13900000000", "654321");
		api("a=addStudyRecord&token=" + again + "&c_id=2&pid=0&vid=V2001");
		storeToken(again);
		offline.performClick();
		tabList(empty, "rmkc", 1);
		assertEquals(View.GONE, offline.getVisibility());
		assertEquals(View.GONE, emptyView.getVisibility());
	}

	@Test
	public void courseScreenShowsTheOutlineAndPlaysALesson() throws Exception {
		storeToken(signIn("13800000000", "123456"));
		CourseDetailsActivity course = Robolectric.buildActivity(CourseDetailsActivity.class,
				new Intent().putExtra("c_id", "1").putExtra("title", "新概念英语第一册")).setup().get();
		// The long course title is shortened with an ellipsis in the header.
		assertEquals("新概念英语第一……", text(course, R.id.title));
		waitFor(() -> text(course, R.id.zks).equals("总课时\n48"));
		assertEquals("学习进度\n25%", text(course, R.id.jindu));
		assertEquals("毕业时间\n2026-01-10", text(course, R.id.tv_user_name));
		View zoom = course.findViewById(R.id.list);
		ListView list = ((PullToZoomExpandableListViewEx) zoom).getPullRootView();
		int height = list.getChildAt(0).getHeight();
		// The touch goes down at y 100, then moves to 200 and 300 (actions 0 and 2); this 200 px
		// drag enlarges the zoom header by 100 px.
		for (int y : new int[] {100, 200, 300}) {
			zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 100 ? 0 : 2, 100, y, 0));
		}
		assertEquals(height + 100, list.getChildAt(0).getLayoutParams().height);
		// Child 2 is the first unit's group row and child 4 its second lesson. Tapping that lesson
		// starts playback, with course, unit and lesson names joined as the title, video V1002 and
		// pid 101.
		assertEquals("第一单元 问候", ((TextView) list.getChildAt(2).findViewById(R.id.group)).getText().toString());
		list.getChildAt(4).findViewById(R.id.classname).performClick();
		Intent play = nextStarted(course);
		assertEquals("新概念英语第一册第一单元 问候Lesson 2 Is this your handbag", play.getStringExtra("title"));
		assertEquals("V1002", play.getStringExtra("videoId"));
		assertEquals(101, play.getIntExtra("pid", 0));

		course.findViewById(R.id.jixu).performClick();
		assertEquals("您还没有学习过此类课程！", lastToast());
	}
}
