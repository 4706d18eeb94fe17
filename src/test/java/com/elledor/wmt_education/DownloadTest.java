/*
 * Tests lesson downloads from course 1's outline in CourseDetailsActivity through DownloadService.
 * They cover the network warning and definition dialogs, the file written under .WMTDownload, the
 * task saved in DownloadDao, notifications, pause and resume, broadcasts that update rows, and
 * DownloadManagerActivity's play and delete. Robolectric creates the service and gives its binder
 * to the shadow application for that component. The intents the outline starts are only recorded,
 * and the test feeds them to the service with startCommand, so it decides when a download runs.
 * add saves tasks and empty files directly, for tests of saved state.
 */
package com.elledor.wmt_education;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elledor.wmt_education.data.DownloadDao;
import com.elledor.wmt_education.data.FileHelper;
import com.elledor.wmt_education.fragment.CourseFragment;
import com.elledor.wmt_education.model.DownloadTask;
import com.elledor.wmt_education.service.DownloadService;
import com.ecloud.pulltozoomview.PullToZoomExpandableListViewEx;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public class DownloadTest extends AppTestCase {
	/**
	 * Robolectric's application for the running test; the preferences, started services and
	 * broadcasts all go through it.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Created by openCourse, so a second openCourse replaces it with a new service.
	 */
	ServiceController<DownloadService> service;

	/** Course 1's outline, DownloadService bound as the system binds it. */
	ExpandableListView openCourse() throws Exception {
		// Signs user 1 in at the server and stores the token before the outline loads.
		storeToken(signIn("13800000000", "123456"));
		service = Robolectric.buildService(DownloadService.class).create();
		// Any bindService the activity makes for DownloadService then gets this service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.get().onBind(null));
		return outline();
	}

	/** Another screen of course 1's outline, bound to the same service. */
	ExpandableListView outline() {
		CourseDetailsActivity course = Robolectric.buildActivity(CourseDetailsActivity.class,
				new Intent().putExtra("c_id", "1").putExtra("title", "新概念英语第一册")).setup().get();
		// The list sits inside the pull-to-zoom view, and two groups mean the outline has loaded.
		ExpandableListView list = ((PullToZoomExpandableListViewEx) course.findViewById(R.id.list)).getPullRootView();
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		return list;
	}

	static View row(ExpandableListView list, int group, int child, int id) {
		// No view is passed to reuse, so each call asks the adapter for a new row reflecting its
		// current state.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list).findViewById(id);
	}

	/** Lesson 1 in 清晰 (10): the service's start. */
	Intent chooseDefinition(ExpandableListView list) {
		// Depending on the network check, the first dialog may be the warning. Its positive button
		// leads on to the definition dialog, which is checked on both paths.
		row(list, 0, 0, R.id.circularButton).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (shadowOf(dialog).getTitle().equals("提示")) {
			assertEquals("您正在使用非WIFI网络环境下载，是否继续？", shadowOf(dialog).getMessage());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		}
		assertEquals("选择下载清晰度", shadowOf(dialog).getTitle());
		assertEquals("清晰", shadowOf(dialog).getItems()[1]);
		// Choosing the second definition toasts and starts the service, and the intent is returned
		// rather than run, so the test chooses when to deliver it.
		shadowOf(dialog).clickOnItem(1);
		assertEquals("开始下载", lastToast());
		List<Intent> started = shadowOf(app).getAllStartedServices();
		return started.get(started.size() - 1);
	}

	Notification notification() {
		// Looks up the service's notification under id 10; it is null when none was posted.
		return shadowOf((NotificationManager) app.getSystemService("notification")).getNotification(10);
	}

	static Object field(Object o, String name) {
		return ReflectionHelpers.getField(o, name);
	}

	static File file(String name) {
		// Downloads are saved as video(definition).pcm under .WMTDownload on external storage, the
		// same name that add creates.
		return new File(Environment.getExternalStorageDirectory(), ".WMTDownload/" + name + ".pcm");
	}

	@Test
	public void downloadsALessonAndFindsItAgainOnTheOutline() throws Exception {
		app.getSharedPreferences("setting", 0).edit().putBoolean("is_wifi", false).commit();
		ExpandableListView list = openCourse();
		Intent start = chooseDefinition(list);
		// The download also ends on an outline where no lesson is current.
		outline();
		// Delivers the captured intent with flags 0 and start id 1, then polls the first outline's
		// row until its complete mark shows.
		service.withIntent(start).startCommand(0, 1);
		waitFor(() -> row(list, 0, 0, R.id.complete).getVisibility() == View.VISIBLE);
		// The stub server's video body starts with a line naming the video and definition, which
		// shows the right lesson and definition were fetched.
		assertTrue(new String(Files.readAllBytes(file("V1001(清晰)").toPath()), "UTF-8").startsWith("STUB-VIDEO V1001 10\n"));
		assertEquals(400, DownloadDao.getTask(1001).getStatus());
		assertEquals(100, DownloadDao.getTask(1001).getProgress());
		assertEquals("下载完成", shadowOf(notification()).getContentTitle());

		// DownloadDao is set up again and a second outline opened, so the complete mark must come
		// from the saved task.
		DownloadDao.init(app);
		ExpandableListView again = openCourse();
		assertEquals(View.VISIBLE, row(again, 0, 0, R.id.complete).getVisibility());
		// Tapping a downloaded lesson's name plays it with the saved definition as the suffix.
		row(again, 0, 0, R.id.classname).performClick();
		Intent play = nextStarted((Activity) again.getContext());
		assertEquals("(清晰)", play.getStringExtra("definitionName"));
	}

	@Test
	public void offWifiItWarnsThenASecondTapPausesAndAThirdResumes() throws Exception {
		ExpandableListView list = openCourse();
		Intent start = chooseDefinition(list);
		synchronized (field(server, "state")) {
			// The server answers nothing while the test holds its state.
			service.withIntent(start).startCommand(0, 1);
			waitFor(() -> DownloadDao.getTask(1001).getStatus() == 200);
			Thread.sleep(300);
			// contentView is a RemoteViews, and applying it into a frame builds a real view whose
			// progress text can be read.
			View content = notification().contentView.apply(app, new FrameLayout(app));
			assertEquals("0%", ((TextView) content.findViewById(R.id.progressRate)).getText().toString());
			row(list, 0, 0, R.id.circularButton).performClick();
			waitFor(() -> DownloadDao.getTask(1001).getStatus() == 300);
		}
		// Leaving the block lets the server answer again, and the row's running flag must read
		// false before the third tap resumes.
		waitFor(() -> field(row(list, 0, 0, R.id.circularButton), "running").equals(false));
		row(list, 0, 0, R.id.circularButton).performClick();
		waitFor(() -> row(list, 0, 0, R.id.complete).getVisibility() == View.VISIBLE);
		// The resumed download ends with the whole 4096-byte file.
		assertEquals(4096, file("V1001(清晰)").length());
	}

	@Test
	public void aCancelledWarningComesBackOnTheNextTap() throws Exception {
		ExpandableListView list = openCourse();
		row(list, 0, 0, R.id.circularButton).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowDialog.reset();
		service.withIntent(chooseDefinition(list)).startCommand(0, 1);
		waitFor(() -> row(list, 0, 0, R.id.complete).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aTapAfterAFailedDefinitionsRequestStartsNoDownload() throws Exception {
		ExpandableListView list = openCourse();
		// With the server stopped, the definitions request fails and is logged under that tag.
		server.stop();
		// A new process, whose lessons have no downloader yet.
		CourseFragment.downloaders.clear();
		row(list, 0, 0, R.id.circularButton).performClick();
		waitFor(() -> !ShadowLog.getLogsForTag("get definition exception").isEmpty());
		// The second tap still starts the service with an intent, and that intent makes the
		// service stop itself without posting a notification.
		row(list, 0, 0, R.id.circularButton).performClick();
		List<Intent> started = shadowOf(app).getAllStartedServices();
		service.withIntent(started.get(started.size() - 1)).startCommand(0, 1);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertNull(notification());
	}

	@Test
	public void savedTasksAndBroadcastsSetEachRowsState() throws Exception {
		// Tasks are saved before the outline opens, so the row states come from them: lesson 1
		// running at 30, lesson 2 paused at 40, and the first lesson of group 102 complete.
		add(1001, 101, "V1001", 200, 30, "清晰");
		add(1002, 101, "V1002", 300, 40, "高清");
		add(1003, 102, "V1003", 400, 100, "清晰");
		ExpandableListView list = openCourse();
		View running = row(list, 0, 0, R.id.circularButton), paused = row(list, 0, 1, R.id.circularButton);
		assertEquals(true, field(running, "running"));
		assertEquals(30, field(running, "progress"));
		assertEquals(false, field(paused, "running"));
		assertEquals(40, field(paused, "progress"));
		assertEquals(View.VISIBLE, row(list, 1, 0, R.id.complete).getVisibility());

		// The downloaded broadcast carries progress for one cid, and only the matching row moves
		// to 55.
		app.sendBroadcast(new Intent("demo.service.downloaded").putExtra("cid", 1001).putExtra("progress", 55));
		waitFor(() -> field(row(list, 0, 0, R.id.circularButton), "progress").equals(55));
		// Tapping the running lesson starts the service with cid 1001.
		row(list, 0, 0, R.id.circularButton).performClick();
		List<Intent> started = shadowOf(app).getAllStartedServices();
		assertEquals(1001, started.get(started.size() - 1).getIntExtra("cid", 0));
		// Another lesson's tap, the service stopped, starts the current lesson again.
		row(list, 1, 1, R.id.circularButton).performClick();
		started = shadowOf(app).getAllStartedServices();
		assertEquals(1001, started.get(started.size() - 1).getIntExtra("cid", 0));

		// Broadcasts of a lesson of another course leave this outline's rows and lesson as they are.
		app.sendBroadcast(new Intent("demo.service.downloading").putExtra("cid", 2001).putExtra("status", 400));
		app.sendBroadcast(new Intent("demo.service.downloaded").putExtra("cid", 2001).putExtra("progress", 70));
		ShadowLooper.idleMainLooper();
		assertEquals(55, field(row(list, 0, 0, R.id.circularButton), "progress"));
		assertEquals(View.GONE, row(list, 0, 0, R.id.complete).getVisibility());
		row(list, 0, 0, R.id.circularButton).performClick();
		// The tap after those broadcasts still starts exactly one more service intent.
		assertEquals(started.size() + 1, shadowOf(app).getAllStartedServices().size());
	}

	@Test
	public void managerPlaysAndDeletesTheCheckedLessons() throws Exception {
		add(1001, 101, "V1001", 400, 100, "清晰");
		add(1002, 101, "V1002", 400, 100, "高清");
		add(1003, 102, "V1003", 400, 100, "清晰");
		add(1004, 102, "V1004", 300, 50, "清晰");
		// The manager groups saved tasks by group. add builds the row titles from "G" + group, "L"
		// + cid and the definition, so task 1001 shows as G101L1001(清晰).
		DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) manager.findViewById(android.R.id.list);
		waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		TextView first = (TextView) row(list, 0, 0, R.id.title);
		assertEquals("G101L1001(清晰)", first.getText().toString());

		manager.findViewById(R.id.right).performClick();
		// With nothing checked, the right button only toasts and opens no dialog.
		assertEquals("您没有选择删除项！", lastToast());
		// For a completed task, the row's button plays the saved file with its video id and
		// definition suffix.
		row(list, 0, 1, R.id.circularButton).performClick();
		Intent play = nextStarted(manager);
		assertEquals("V1002", play.getStringExtra("videoId"));
		assertEquals("(高清)", play.getStringExtra("definitionName"));

		// The title is a CheckBox, so the click checks lesson 1001.
		first.performClick();
		// The checked row, reused for another lesson, shows that lesson's check.
		View reused = list.getExpandableListAdapter().getChildView(0, 1, false, first.getRootView(), list);
		assertFalse(((CheckBox) reused.findViewById(R.id.title)).isChecked());
		manager.findViewById(R.id.right).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定删除？", shadowOf(confirm).getMessage());
		// Confirming deletes only the checked lesson's file and saved task, so 1002's file stays.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(file("V1001(清晰)").exists());
		assertTrue(file("V1002(高清)").exists());
		assertFalse(DownloadDao.containsTask(1001));
		waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
		manager.findViewById(R.id.right).performClick();
		assertEquals("您没有选择删除项！", lastToast());
		// A second tap with nothing checked toasts again, and the latest dialog is still the old
		// confirmation, so no new one opened.
		assertSame(confirm, ShadowDialog.getLatestDialog());
	}

	static void add(int cid, int group, String video, int status, int progress, String definition) {
		// Creates an empty file under the name a finished download would have, so the manager has
		// a file to delete.
		FileHelper.createFile(video + "(" + definition + ")", ".pcm");
		// Every saved task carries course 1's title; the group and lesson names built here are
		// what the manager shows.
		DownloadDao.addTask(new DownloadTask(video, "新概念英语第一册", progress, null, status, new Date(), 10,
				group, cid, "G" + group, "L" + cid, definition, 0, 0, 0, 0, 0));
	}
}
