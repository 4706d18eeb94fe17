/*
 * Covers the start flow. StartSplashActivity shows welcome pages on the first launch and waits on
 * a timer on later launches, then opens MainActivity. MainActivity picks its home content by
 * whether a token is stored, and asks to update when the server offers a newer client. Fragments
 * are added on the main looper, so the tests run it before looking them up.
 */
package com.elledor.wmt_education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.elledor.wmt_education.fragment.CourseSelectFragment;
import com.elledor.wmt_education.fragment.MainHomeFragment;
import com.elledor.wmt_education.widget.ImagePreviewDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


public class StartTest extends AppTestCase {

	@Test
	public void firstLaunchShowsWelcomePicturesAndTheLastOpensMain() {
		StartSplashActivity splash = Robolectric.buildActivity(StartSplashActivity.class).setup().get();
		// The welcome pager is a dialog fragment tagged "dialog" that is added after setup, so the
		// test waits for it.
		waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		ImagePreviewDialog dialog = (ImagePreviewDialog) splash.getSupportFragmentManager().findFragmentByTag("dialog");
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) dialog.getView().findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// The entry fragment exists only once the pager reaches its third and last page, so the
		// looper runs before the search.
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		Fragment last = dialog.getChildFragmentManager().getFragments().stream()
				.filter(f -> f != null && f.getClass().getSimpleName().equals("WelcomeEntryFragment")).findFirst().get();
		last.getView().findViewById(R.id.click).performClick();
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laterLaunchOpensMainAfterThreeSeconds() {
		StartSplashActivity first = Robolectric.buildActivity(StartSplashActivity.class).setup().get();
		// The first splash is built only to use up the first launch, so this second one takes the
		// timed path.
		StartSplashActivity splash = Robolectric.buildActivity(StartSplashActivity.class).setup().get();
		// 2900 ms is short of three seconds, so nothing has started yet; another 200 ms takes it
		// past 3000 ms, and MainActivity starts.
		ShadowLooper.idleMainLooper(2900, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(null, Shadows.shadowOf(splash).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(MainActivity.class.getName(),
				Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainShowsCourseSelectionWithoutTokenAndStudyHomeForAKnownUser() throws Exception {
		MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertTrue(guest.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CourseSelectFragment);
		View decor = guest.getWindow().getDecorView();
		// Each row is an action and an x, giving a swipe at y 200 from x 2 near the left edge to x
		// 300; the screen must not finish on it.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 2}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 300}}) {
			decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 200, 0));
		}
		assertFalse(guest.isFinishing());

		storeToken(signIn("13800000000", "123456"));
		MainActivity user = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With a stored token, the content becomes MainHomeFragment once the profile loads, and
		// the current user is the signed-in account.
		waitFor(() -> user.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MainHomeFragment);
		assertEquals("13800000000", com.elledor.wmt_education.data.Constants.currentUser.getMobile());
	}

	@Test
	public void newerClientVersionBringsTheUpdateDialog() {
		Robolectric.buildActivity(MainActivity.class).setup().get();
		// No sign-in is needed: the version check on start is enough to bring up the alert naming
		// 2.0.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(Shadows.shadowOf(dialog).getTitle().toString().contains("2.0"));
	}
}
