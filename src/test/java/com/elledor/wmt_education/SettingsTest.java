/*
 * Checks the settings side against the local server: switches kept in the "setting" preferences,
 * the version check and APK download, the About articles, sharing and feedback. fromMenu starts
 * MainActivity, taps a left-menu row and builds the screen from the intent that row started.
 * Server state is reached by reflection to plant an upload or change the client version. Tests
 * that stop the server start it again on port 8084 before they end.
 */
package com.elledor.wmt_education;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elledor.wmt_education.data.Constants;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

public class SettingsTest extends AppTestCase {

	/** Starts the main screen and taps the left menu's row; returns the screen it opens, started. */
	private static <T extends Activity> ActivityController<T> fromMenu(int row, Class<T> type) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(row).performClick();
		Intent intent = nextStarted(main);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
	}

	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void switchesAreKeptAndReadBackAndTheRowsOpenTheirScreens() throws Exception {
		storeToken(signIn("13800000000", "123456"));
		SettingActivity first = fromMenu(R.id.setting, SettingActivity.class).get();
		first.findViewById(R.id.xiazaitixing).performClick();
		// is_xiazai starts on, so one tap stores false; each getBoolean default is the opposite of
		// the expected value, so a missing key fails the assert.
		assertFalse(prefs().getBoolean("is_xiazai", true));

		// A fresh SettingActivity must read the stored false back, so its tap turns it on again;
		// the wifi switch starts on and one tap stores false.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		again.findViewById(R.id.xiazaitixing).performClick();
		again.findViewById(R.id.wifi).performClick();
		assertTrue(prefs().getBoolean("is_xiazai", false));
		assertFalse(prefs().getBoolean("is_wifi", true));

		again.findViewById(R.id.download_manager).performClick();
		assertEquals(DownloadManagerActivity.class.getName(), started(again));
		// The update row is tapped only after the profile load has set currentUser.
		waitFor(() -> Constants.currentUser != null);
		again.findViewById(R.id.update).performClick();
		assertEquals(UpdatePassActivity.class.getName(), started(again));
	}

	@Test
	public void aNewerVersionIsDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
		// A package past 21 MB, where count * 100 no longer fits in an int.
		java.util.Map<String, byte[]> uploads = org.robolectric.util.ReflectionHelpers.getField(
				org.robolectric.util.ReflectionHelpers.getField(server, "state"), "uploads");
		// 22 << 20 is 23,068,672 bytes, and 23,068,672 × 100 = 2,306,867,200, which is above
		// 2,147,483,647; the progress dialog is still expected to end at 100.
		uploads.put("update.apk", new byte[22 << 20]);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView gx = s.findViewById(R.id.gx);
		// The version check runs on start, so the label is awaited before the check button opens
		// the dialog naming version 2.0.
		waitFor(() -> "发现新版本".equals(gx.getText().toString()));
		s.findViewById(R.id.jc).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本更新V(2.0)", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Accepting the update hands the downloaded file to the installer through an ACTION_VIEW
		// intent with the APK MIME type, and the file must match the server's bytes exactly.
		Intent install = nextStarted(s);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = new java.net.URL(server.address() + "files/update.apk").openStream().readAllBytes();
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals(100, ((android.app.ProgressDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getProgress());
	}

	@Test
	public void versionsAreComparedPartByPart() throws Exception {
		// Installed 1.9 is checked against server 1.10. As text, "1.10" sorts before "1.9", but
		// part by part 10 > 9, so the label must report a newer version.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.elledor.wmt_education").versionName = "1.9";
		((JSONObject) org.robolectric.util.ReflectionHelpers.getField(
				org.robolectric.util.ReflectionHelpers.getField(server, "state"), "client")).put("ver", "1.10");
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView gx = s.findViewById(R.id.gx);
		waitFor(() -> "发现新版本".equals(gx.getText().toString()));
	}

	@Test
	public void theUpdateNeedsACardAndAnAnswer() throws Exception {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// hasUpdate is awaited so that the dialog from the check button is the update question;
		// its positive button is then pressed.
		waitFor(() -> s.hasUpdate);
		// With storage unmounted, the update is refused with a toast and the installer is not
		// started.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		s.findViewById(R.id.jc).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "手机sd卡不存在".equals(lastToast()));
		assertNull(shadowOf(s).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage back but the server stopped, the download fails with a toast, and again
		// nothing is started.
		server.stop();
		s.findViewById(R.id.jc).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "下载失败".equals(lastToast()));
		assertNull(shadowOf(s).getNextStartedActivity());
		server = StubServer.start(8084);
	}

	@Test
	public void aboutOpensItsArticlesOnceLoadedAndRecommendsTheApp() throws Exception {
		ActivityController<AboutActivity> controller = fromMenu(R.id.guanyu, AboutActivity.class);
		AboutActivity about = controller.get();
		// Before window focus the article list is not loaded, so the tap starts nothing; focus
		// starts the load.
		about.findViewById(R.id.yeji).performClick();
		assertNull(about.artList);
		assertNull(shadowOf(about).getNextStartedActivity());

		controller.windowFocusChanged(true);
		waitFor(() -> about.artList != null);
		about.findViewById(R.id.yeji).performClick();
		Intent article = shadowOf(about).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("办学业绩", article.getStringExtra("title"));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, article).setup().get();
		// The web screen loads exactly the url it was given, and that page carries the article
		// title.
		assertEquals(article.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		String page = new String(new java.net.URL(article.getStringExtra("url")).openStream().readAllBytes(), "UTF-8");
		assertTrue(page.contains("办学业绩"));

		about.findViewById(R.id.tuijian).performClick();
		assertEquals(ShareActivity.class.getName(), started(about));
	}

	@Test
	public void eachShareTargetGetsTheServersShareContent() throws Exception {
		ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class).setup();
		// Share content is fetched on window focus, and a set shareTitle shows it has arrived.
		controller.windowFocusChanged(true);
		ShareActivity share = controller.get();
		waitFor(() -> share.shareTitle != null);
		JSONObject expected = api("a=getShare").getJSONObject("data");
		int[] ids = {R.id.weixin, R.id.circle, R.id.qq, R.id.qzone, R.id.weibo};
		SHARE_MEDIA[] media = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
		// ids and media are paired by index; each button must send getShare's title, text, link
		// and picture to its own platform, read back from the static lastShared and lastMedia.
		for (int i = 0; i < ids.length; i++) {
			share.findViewById(ids[i]).performClick();
			BaseShareContent sent = UMSocialService.lastShared;
			assertEquals(media[i], UMSocialService.lastMedia);
			assertEquals(expected.getString("title"), sent.getTitle());
			assertEquals(expected.getString("content"), sent.getShareContent());
			assertEquals(expected.getString("link"), sent.getTargetUrl());
			assertEquals(expected.getString("pic"), sent.getShareImage().getUrl());
		}
	}

	@Test
	public void feedbackIsStoredWithItsUserAndEmptyFeedbackIsRefused() throws Exception {
		storeToken(signIn("13800000000", "123456"));
		FeedBackActivity feedback = fromMenu(R.id.yijian, FeedBackActivity.class).get();
		EditText content = feedback.findViewById(R.id.content);
		// Whitespace-only feedback is refused on the screen with a toast, and the screen stays
		// open.
		content.setText("   ");
		feedback.findViewById(R.id.tijiao).performClick();
		assertEquals("反馈内容不能为空", lastToast());
		assertFalse(feedback.isFinishing());

		content.setText("希望增加日语课程");
		feedback.findViewById(R.id.tijiao).performClick();
		waitFor(() -> feedback.isFinishing());
		assertEquals("提交成功，感谢您的意见！", lastToast());
		// The stored feedback keeps its text and the uid 1 of the signed-in account.
		assertEquals(1, server.feedbacks().size());
		assertEquals("希望增加日语课程", server.feedbacks().get(0).getString("content"));
		assertEquals(1, server.feedbacks().get(0).getInt("uid"));
	}
}
