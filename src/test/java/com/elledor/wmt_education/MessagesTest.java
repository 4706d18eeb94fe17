/*
 * Tests the message list in MainActivity's right sliding menu and the path from a push broadcast
 * to a notification. openMessages builds a fresh MainActivity, waits for its MessageFragment and
 * returns that fragment's ListView. It also overwrites the main and screen fields, which the tests
 * then use. rows unwraps the header adapter so that counts cover messages only. clearAll drives
 * the delete button and its confirmation dialog, and serverMessages checks the result on the
 * server. The tests rely on seeded data: the first user has three messages, the second none.
 */
package com.elledor.wmt_education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elledor.wmt_education.fragment.MainHomeFragment;
import com.elledor.wmt_education.fragment.MessageFragment;
import com.tencent.android.tpush.XGPushManager;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class MessagesTest extends AppTestCase {

	/** The right menu's message list of a main screen started with the stored token. */
	private MainActivity main;
	/**
	 * The controller is kept so a test can drive the main screen through pause, stop and destroy.
	 */
	private ActivityController<MainActivity> screen;

	private ListView openMessages() {
		screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		// The check against main keeps a fragment from an earlier MainActivity from being
		// returned.
		waitFor(() -> MessageFragment.getInstance() != null && MessageFragment.getInstance().getActivity() == main);
		return (ListView) MessageFragment.getInstance().getView().findViewById(android.R.id.list);
	}

	/**
	 * The list's adapter is a HeaderViewListAdapter. The wrapped adapter counts and builds only
	 * message rows, with no header positions.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * button is AlertDialog.BUTTON_POSITIVE to confirm or BUTTON_NEGATIVE to cancel.
	 */
	private static void clearAll(int button) {
		MessageFragment.getInstance().getView().findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	private static int serverMessages(String token) throws Exception {
		return api("a=getMsgList&token=" + token).getJSONObject("data").getJSONArray("list").length();
	}

	@Test
	public void messagesShowNewestFirstAndClearAllEmptiesThemAfterConfirmation() throws Exception {
		String token = signIn("13800000000", "123456");
		storeToken(token);
		ListView list = openMessages();
		waitFor(() -> MainHomeFragment.getInstance() != null && MainHomeFragment.getInstance().getActivity() == main);
		// The right menu is opened through the home fragment's show_right button, the same way a
		// user reaches it.
		MainHomeFragment.getInstance().getView().findViewById(R.id.show_right).performClick();
		assertTrue(main.getSlidingMenu().isSecondaryMenuShowing());
		// Row 0 is the newest of the three messages.
		waitFor(() -> rows(list).getCount() == 3);
		View first = rows(list).getView(0, null, list);
		assertEquals("优惠活动", ((TextView) first.findViewById(R.id.titles)).getText().toString());
		assertEquals("2025-03-15 12:00", ((TextView) first.findViewById(R.id.addtime)).getText().toString());

		clearAll(AlertDialog.BUTTON_NEGATIVE);
		// Idling gives any request the cancel might have queued time to run before the server is
		// checked.
		ShadowLooper.idleMainLooper();
		assertEquals(3, serverMessages(token));

		clearAll(AlertDialog.BUTTON_POSITIVE);
		// The toast alone is not enough; the list must also have dropped to zero rows.
		waitFor(() -> "消息已清空！".equals(lastToast()) && rows(list).getCount() == 0);
		TextView empty = (TextView) MessageFragment.getInstance().getView().findViewById(R.id.empty);
		assertEquals(empty, list.getEmptyView());
		assertEquals("暂无消息", empty.getText().toString());
		assertEquals(0, serverMessages(token));
	}

	@Test
	public void messagesBelongToTheirUserAndAGuestSeesTheEmptyView() throws Exception {
		// No token is stored, so the guest gets the empty view without waiting for any request.
		ListView guest = openMessages();
		ShadowLooper.idleMainLooper();
		assertEquals(MessageFragment.getInstance().getView().findViewById(R.id.empty), guest.getEmptyView());

		storeToken(signIn("13900000000", "654321"));
		ListView list = openMessages();
		waitFor(() -> list.getEmptyView() != null);
		assertEquals(0, rows(list).getCount());
		// Clearing as the second user must leave the first user's three messages on the server.
		clearAll(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "消息已清空！".equals(lastToast()));
		assertEquals(3, serverMessages(signIn("13800000000", "123456")));
	}

	@Test
	public void aSignInOverTheMainScreenLoadsThatUsersMessagesAndGoesOnOnceThatScreenIsGone() {
		ListView list = openMessages();
		ShadowLooper.idleMainLooper();
		// Signing in from LoginActivity while the main screen is alive reloads its message list
		// for that user.
		signInOver();
		waitFor(() -> rows(list).getCount() == 3);
		assertEquals(View.GONE, list.getEmptyView().getVisibility());

		// Once the main screen is destroyed, a second sign-in has no screen to reload, and the
		// login activity just finishes.
		screen.pause().stop().destroy();
		LoginActivity login = signInOver();
		waitFor(login::isFinishing);
	}

	private static LoginActivity signInOver() {
		LoginActivity login = AccountTest.login(false);
		AccountTest.type(login, R.id.mobile, "13800000000");
		AccountTest.type(login, R.id.password, "123456");
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void aPushedMessageBecomesANotificationWhoseTapOpensMainOnlyFromOutside() throws Exception {
		// Push registration has to have happened during app start, before the test broadcasts
		// anything.
		assertTrue(XGPushManager.isRegistered());
		Application app = RuntimeEnvironment.getApplication();
		// The custom_content JSON must come out unchanged in the tap intent's custom extra.
		app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
				.putExtra("title", "课程更新").putExtra("content", "新课上线").putExtra("custom_content", "{\"c_id\":2}"));
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("课程更新", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("新课上线", n.extras.getString(Notification.EXTRA_TEXT));
		// getSavedIntent shows the intent the notification's PendingIntent will send.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("com.elledor.wmt_education.msg.push", tap.getAction());
		assertEquals("{\"c_id\":2}", tap.getStringExtra("custom"));

		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// With the app's own package as the top task, the tap starts nothing, because the app is
		// already in front.
		shadowOf(am).setTasks(Collections.singletonList(task(app.getPackageName())));
		n.contentIntent.send();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());

		// With another package on top, the tap starts MainActivity. FLAG_ACTIVITY_NEW_TASK is
		// needed there because the start does not come from an activity.
		shadowOf(am).setTasks(Collections.singletonList(task("com.android.launcher")));
		n.contentIntent.send();
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/**
	 * Only topActivity is filled in. Its package is what decides the tap's outcome; the ".Top"
	 * class name is arbitrary.
	 */
	private static ActivityManager.RunningTaskInfo task(String pkg) {
		ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
		info.topActivity = new ComponentName(pkg, pkg + ".Top");
		return info;
	}
}
