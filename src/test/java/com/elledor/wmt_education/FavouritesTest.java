/*
 * Runs the favourites screen end to end under Robolectric against the stub server on port 8084.
 * Each test signs in, reaches MyFavActivity from the home screen's fav button, and checks several
 * things: the list, opening a course, swipe-to-delete behind a confirmation dialog, the empty and
 * no-network views, and reloading by tap or pull. The helpers build on each other: openFavourites
 * yields the activity, row lays the list out so its children exist, and swipeDelete works on a
 * row. Results are checked against the server through api calls, which rely on the seeded data:
 * the first user has courses 5 and 1 as favourites, the second has none.
 */
package com.elledor.wmt_education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.elledor.wmt_education.data.Constants;
import com.elledor.wmt_education.fragment.MainHomeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

public class FavouritesTest extends AppTestCase {

	/** Signs in as the mobile, opens the home screen and from it the favourites. */
	private MyFavActivity openFavourites(String mobile, String password) throws Exception {
		// The token has to be stored before MainActivity starts so the home screen loads as this
		// user.
		storeToken(signIn(mobile, password));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Checking that the fragment belongs to this very activity keeps a fragment left over from
		// an earlier activity from being clicked.
		waitFor(() -> MainHomeFragment.getInstance() != null && MainHomeFragment.getInstance().getActivity() == main);
		MainHomeFragment.getInstance().getView().findViewById(R.id.fav).performClick();
		// The click only records the intent, so the favourites activity is built by hand from it
		// below.
		Intent intent = nextStarted(main);
		assertEquals(MyFavActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MyFavActivity.class, intent).setup().get();
	}

	/** The row of adapter index i, laid out (row 0 of the list is the refresh header). */
	private static SwipeMenuLayout row(MyFavActivity fav, int i) {
		// Idling first lets pending adapter updates reach the list before it is measured.
		ShadowLooper.idleMainLooper();
		// Without an explicit layout the ListView has no child rows, and getChildAt would return
		// null.
		fav.listView.layout(0, 0, 480, 2000);
		// Child 0 is the refresh header, so adapter index 0 is child 1.
		return (SwipeMenuLayout) fav.listView.getChildAt(i + 1);
	}

	/** Opens the row's swipe menu and taps its delete item, which asks for a confirmation. */
	private static AlertDialog swipeDelete(MyFavActivity fav, int i) {
		SwipeMenuLayout row = row(fav, i);
		// The menu is opened in code rather than by a swipe gesture, and then the first child of
		// the row's first child is tapped as the delete item.
		row.openMenu();
		((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
		// The menu stays open while the dialog waits for an answer; the caller's answer decides
		// whether it closes.
		assertTrue(row.isOpen());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Drags the list down from its top and lets go. */
	private static void pullDown(ListView list) {
		// All four events share the down time t and are spaced 50 ms apart. The y value goes 10 →
		// 300 → 900 and is released at 900, a drag of 890 px, far enough that the count check
		// after the pull sees a reload.
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] ys = {10, 300, 900, 900};
		for (int i = 0; i < actions.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		}
	}

	@Test
	public void favouritesListOpensACourseAndDeletesAfterConfirmation() throws Exception {
		MyFavActivity fav = openFavourites("13800000000", "123456");
		// Adapter item 0 is course 5 and item 1 is course 1.
		waitFor(() -> fav.adapter.getCount() == 2);
		assertEquals("5", fav.adapter.getItem(0).courseId);

		// List position 2 is the header plus adapter index 1, so this opens course 1.
		fav.listView.performItemClick(row(fav, 1), 2, 0);
		Intent course = nextStarted(fav);
		assertEquals(KechengDetailsActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("1", course.getStringExtra("c_id"));
		// The json extra carries the whole favourite record, not just its id.
		assertEquals("1", new JSONObject(course.getStringExtra("json")).getString("c_id"));

		AlertDialog ask = swipeDelete(fav, 0);
		// Cancelling closes the menu and sends nothing, so the server still lists both favourites.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(row(fav, 0).isOpen());
		assertEquals(2, api("a=myFav&token=" + fav.preferences.getString("token", ""))
				.getJSONObject("data").getJSONArray("list").length());

		// Confirming deletes course 5. Afterwards the remaining row, the in-memory user, the home
		// button's label and the server's fav_num must all agree on one.
		swipeDelete(fav, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功！".equals(lastToast()) && fav.adapter.getCount() == 1);
		assertEquals("1", fav.adapter.getItem(0).courseId);
		assertEquals("1", Constants.currentUser.getFavNum());
		assertEquals("收藏\n1", ((TextView) MainHomeFragment.getInstance().getView().findViewById(R.id.fav)).getText().toString());
		assertEquals(1, api("a=getuserinfo&token=" + fav.preferences.getString("token", ""))
				.getJSONObject("data").getInt("fav_num"));
	}

	@Test
	public void anotherUsersFavouritesStayHisAndTheEmptyListSaysSo() throws Exception {
		MyFavActivity fav = openFavourites("13900000000", "654321");
		// The empty view is attached only after the load returns nothing, so waiting for it means
		// the load has finished.
		waitFor(() -> fav.listView.getEmptyView() == fav.emptyText);
		assertEquals(0, fav.adapter.getCount());
		assertTrue(fav.emptyText.getText().toString().startsWith("暂无数据"));

		// Courses favoured elsewhere come in with a tap on the empty view, then with a pull down.
		String token = fav.preferences.getString("token", "");
		// Adding favourites straight on the server shows the screen only picks them up when it
		// reloads.
		api("a=addFav&c_id=3&token=" + token);
		fav.emptyText.performClick();
		waitFor(() -> fav.adapter.getCount() == 1);
		api("a=addFav&c_id=6&token=" + token);
		// row is called only for its layout, so the pull lands on a laid-out list.
		row(fav, 0);
		pullDown(fav.listView);
		waitFor(() -> fav.adapter.getCount() == 2);
		// The course added last (6) comes first.
		assertEquals("6", fav.adapter.getItem(0).courseId);
		String other = signIn("13800000000", "123456");
		// The first user still has 2, so the second user's additions stayed on his own account.
		assertEquals(2, api("a=getuserinfo&token=" + other).getJSONObject("data").getInt("fav_num"));
	}

	@Test
	public void withoutAnAnswerTheListOffersARetry() throws Exception {
		// With the server down and no token stored, the first load fails and the no-network view
		// becomes the empty view.
		server.stop();
		MyFavActivity fav = Robolectric.buildActivity(MyFavActivity.class).setup().get();
		waitFor(() -> fav.listView.getEmptyView() == fav.netDisabledView);
		// The token is stored only after the restart, so the retry click loads as the first user.
		server = StubServer.start(8084);
		storeToken(signIn("13800000000", "123456"));
		fav.netDisabledView.performClick();
		waitFor(() -> fav.adapter.getCount() == 2);
		assertEquals(View.GONE, fav.netDisabledView.getVisibility());
	}

	@Test
	public void aCourseNoLongerFavouredIsRefusedAndTheCountStays() throws Exception {
		MyFavActivity fav = openFavourites("13800000000", "123456");
		waitFor(() -> fav.adapter.getCount() == 2);
		// Removing course 5 on the server first makes the app's own delete of row 0 get refused.
		// Both the count and the rows stay at 2.
		api("a=delFav&c_id=5&token=" + fav.preferences.getString("token", ""));
		swipeDelete(fav, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "您没有收藏该课程".equals(lastToast()));
		assertEquals("2", Constants.currentUser.getFavNum());
		assertEquals(2, fav.adapter.getCount());
	}
}
