/*
 * Tests the guest course-selection fragment of MainActivity against the stub server. On the
 * hot-course tab (rmkc) they cover paging with a load-more footer, pull-to-refresh, and the
 * no-network and empty states; on the category tab (qbkc) they cover expanded groups. Failures are
 * made by stopping the server mid-test and starting a new one. An empty catalogue is made by
 * emptyServer, which removes courses or categories from the server's private state by reflection.
 * Row taps check the KechengDetailsActivity intent and its json extra.
 */
package com.elledor.wmt_education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elledor.wmt_education.fragment.CourseSelectFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

public class CourseSelectionTest extends AppTestCase {

	/**
	 * Set by tab; the tests read views and started activities from it.
	 */
	private MainActivity main;

	/** The guest's main screen, on the given tab (rmkc or qbkc); returns that tab's view. */
	private View tab(String tag) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idled so the fragment transaction commits before the fragment is looked up.
		ShadowLooper.idleMainLooper();
		CourseSelectFragment select = (CourseSelectFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		// The tab button makes CourseSelectFragment show that tab's child fragment under the same
		// tag, and the idle below attaches it before its view is read.
		main.findViewById(tag.equals("rmkc") ? R.id.rmkc : R.id.qbkc).performClick();
		ShadowLooper.idleMainLooper();
		return select.getChildFragmentManager().findFragmentByTag(tag).getView();
	}

	private static int rows(ListView list) {
		// Adapter positions also count the header, so with one header the data rows run from
		// position 1 to rows(list).
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String rowName(ListView list, int position) {
		// Builds a fresh row from the adapter rather than reading the screen, so rows that are off
		// screen can be read too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.c_name)).getText().toString().trim();
	}

	/** Scrolls as a finger would, by at most a screen per move, and lets the list lay out. */
	private static void scroll(ListView list, int dy) {
		// Five moves of dy each, with 20 ms of looper time after each, so scroll(list, 300) moves
		// 1500 px in steps the list's scroll handling sees one at a time.
		for (int i = 0; i < 5; i++) {
			list.scrollListBy(dy);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * DOWN, two MOVEs and UP at x 10 over 150 ms; with fromY 10 and toY 400 the middle move is at
	 * 205, a pull down from the top that the list takes as a refresh.
	 */
	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** Takes the server's courses or categories away and returns them, for a catalogue with none. */
	private List<Object> emptyServer(String name) throws Exception {
		// StubServer keeps its data in a private state object, and the named field in it is either
		// a JSONArray or a List.
		java.lang.reflect.Field f = StubServer.class.getDeclaredField("state");
		f.setAccessible(true);
		Object state = f.get(server);
		java.lang.reflect.Field field = state.getClass().getDeclaredField(name);
		field.setAccessible(true);
		Object data = field.get(state);
		List<Object> taken = new ArrayList<>();
		if (data instanceof JSONArray) {
			// Elements are removed one at a time from the front, so the returned list keeps their
			// order.
			while (((JSONArray) data).length() > 0) {
				taken.add(((JSONArray) data).remove(0));
			}
		} else {
			taken.addAll((List<?>) data);
			((List<?>) data).clear();
		}
		return taken;
	}

	private void restartServerWithout(String name) throws Exception {
		// The stopped server is replaced before it is emptied, so the next request sees a running
		// server with no data.
		server = StubServer.start(8084);
		emptyServer(name);
	}

	@Test
	public void leftButtonOpensTheSlidingMenu() {
		tab("rmkc");
		main.findViewById(R.id.left).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void hotCoursesLoadMoreToTheLastPageAndRefreshToTheFirst() {
		ListView list = (ListView) tab("rmkc").findViewById(android.R.id.list);
		// The first page is five courses with a load-more footer.
		waitFor(() -> rows(list) == 5);
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("新概念英语第一册", rowName(list, 1));
		// A failed load-more ends its spinner, and a tap on the footer asks for that page again.
		server.stop();
		scroll(list, 300);
		TextView more = (TextView) list.findViewById(R.id.load_more);
		waitFor(() -> more.getText().toString().equals("点击加载更多"));
		// A new server on the same port; the tap goes to the footer row itself, the parent of the
		// text.
		server = StubServer.start(8084);
		((View) more.getParent()).performClick();
		// Page 2 adds two rows: 5 + 2 = 7.
		waitFor(() -> rows(list) == 7);
		// Page 2 is the last: the footer goes and no page 3 is asked for.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("商务英语口语", rowName(list, 7));
		scroll(list, 300);
		// Back at the top, so the drags below start a pull-to-refresh rather than a scroll.
		scroll(list, -300);
		// A failed refresh ends, and the next pull refreshes.
		server.stop();
		drag(list, 10, 400);
		// Waits on the list's private state field until it is back at 0 before the next pull.
		waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(list, "state").equals(0));
		server = StubServer.start(8084);
		scroll(list, -300);
		drag(list, 10, 400);
		// A successful refresh replaces the list with the first page: five rows and the footer
		// again, not seven.
		waitFor(() -> rows(list) == 5);
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void hotCourseOpensItsDetailsAndACourseGoneMeanwhileTells() throws Exception {
		ListView list = (ListView) tab("rmkc").findViewById(android.R.id.list);
		waitFor(() -> rows(list) == 5);
		// Position 3 counts the header, so this is the third course, which is course 3.
		list.performItemClick(null, 3, 0);
		Intent details = nextStarted(main);
		assertEquals(KechengDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("3", details.getStringExtra("c_id"));
		JSONObject json = new JSONObject(details.getStringExtra("json"));
		assertEquals("雅思冲刺班", json.getString("c_name"));
		// has_buy is 0 because no user is signed in.
		assertEquals("0", json.getString("has_buy"));

		// The list still shows the courses, but the server no longer has them, so the tap's
		// request fails with a toast and starts nothing.
		emptyServer("courses");
		list.performItemClick(null, 2, 0);
		waitFor(() -> "课程不存在".equals(lastToast()));
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void hotCoursesNoNetworkRetryThenEmptyAndItsReload() throws Exception {
		// Stopped before the tab loads, so the first request fails and net_disabled is shown.
		server.stop();
		View root = tab("rmkc");
		ListView list = (ListView) root.findViewById(android.R.id.list);
		View net = root.findViewById(R.id.net_disabled);
		TextView empty = (TextView) root.findViewById(R.id.empty);
		waitFor(() -> net.getVisibility() == View.VISIBLE);
		// The retry then reaches a server with no courses, so the empty view shows instead of
		// rows, with no footer.
		restartServerWithout("courses");
		net.performClick();
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, net.getVisibility());
		assertTrue(empty.getText().toString().startsWith("暂无数据"));
		assertEquals(0, list.getFooterViewsCount());
		// A full server again, so tapping the empty view reloads the five courses and hides it.
		server.stop();
		server = StubServer.start(8084);
		empty.performClick();
		waitFor(() -> rows(list) == 5);
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void categoriesShowExpandedAndAClassOpensItsCourse() throws Exception {
		ExpandableListView list = (ExpandableListView) tab("qbkc").findViewById(android.R.id.list);
		// The groups arrive asynchronously.
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		// 少儿 has no classes and is left out.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
		// Six visible entries, counting both group rows and their classes.
		assertEquals(6, list.getCount());
		View japanese = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
		assertEquals("日语", ((TextView) japanese).getText().toString());
		list.performItemClick(japanese, 4, 0);
		Intent details = nextStarted(main);
		assertEquals(KechengDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The class opens course 5 with its short info as the json extra.
		assertEquals("5", details.getStringExtra("c_id"));
		assertEquals("日语入门N5", new JSONObject(details.getStringExtra("json")).getString("c_name"));
	}

	@Test
	public void categoriesNoNetworkRetryThenEmptyAndItsReload() throws Exception {
		server.stop();
		View root = tab("qbkc");
		ExpandableListView list = (ExpandableListView) root.findViewById(android.R.id.list);
		View net = root.findViewById(R.id.net_disabled);
		View empty = root.findViewById(R.id.empty);
		waitFor(() -> net.getVisibility() == View.VISIBLE);
		// Same pattern as the hot courses: the retry reaches an empty catalogue, and a full server
		// then fills both groups.
		restartServerWithout("categories");
		net.performClick();
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		server.stop();
		server = StubServer.start(8084);
		empty.performClick();
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals(View.GONE, empty.getVisibility());
	}
}
