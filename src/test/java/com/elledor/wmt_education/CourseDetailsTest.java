/*
 * Tests the course details screen KechengDetailsActivity against the stub server. Each test first
 * fetches a course's short info from api.php and starts the screen with it as the json extra, as
 * the course lists do. It then checks the shown texts, the cover and outline, favouriting as guest
 * and as user 1, and the intents that buy, call, consultation, preview, share and description taps
 * start. A last test covers WebViewActivity's page and its loading dialog. Tests begin as guest,
 * and signedIn goes through MainActivity so the app itself loads user 1.
 */
package com.elledor.wmt_education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elledor.wmt_education.data.Constants;
import com.elledor.wmt_education.play.MediaPlayActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CourseDetailsTest extends AppTestCase {

	/**
	 * Replaced by each open call, so a test that opens twice checks the second screen.
	 */
	private KechengDetailsActivity details;

	@Before
	public void guest() {
		// The static user survives between tests, so it is cleared to keep one test's sign-in from
		// reaching the next.
		Constants.currentUser = null;
	}

	/**
	 * Sends a POST when a form is given and a plain GET otherwise, then reads the whole answer as
	 * UTF-8.
	 */
	private static String fetch(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Opens the course's details as the course lists do: its info (full_info 0) as the json extra. */
	private void open(String cId) throws Exception {
		// The request carries whatever token is stored, so after signedIn the info (for example
		// has_buy) is user 1's.
		JSONObject info = new JSONObject(fetch("http://127.0.0.1:8084/api.php",
				"a=getCourseInfo&full_info=0&c_id=" + cId + "&token=" + storedToken())).getJSONObject("data");
		Intent intent = new Intent().putExtra("c_id", cId).putExtra("json", info.toString());
		// setup runs the activity through create, start and resume, so its views are filled when
		// the assertions run.
		details = Robolectric.buildActivity(KechengDetailsActivity.class, intent).setup().get();
	}

	private static String storedToken() {
		// Reads the same preferences file and key that storeToken writes.
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).getString("token", "");
	}

	/** Signs user 1 in through the main screen, which loads the user. */
	private void signedIn() throws Exception {
		storeToken(signIn("13800000000", "123456"));
		// MainActivity is started only so that it loads the user into Constants.currentUser; its
		// controller is not kept.
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> Constants.currentUser != null);
	}

	private String text(int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		details.findViewById(id).performClick();
	}

	@Test
	public void detailsShowTheCourseItsCoverAndItsOutline() throws Exception {
		open("3");
		ImageView cover = details.coverImage;
		assertEquals("雅思冲刺班", text(R.id.c_name));
		assertEquals("价格：2980.00元", text(R.id.vip_price));
		assertEquals("开通", text(R.id.kaitong));
		// The cover is the server's 2x2 course picture, not the 200x130 default.
		waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 2);
		click(R.id.kcdg);
		// The outline is filled asynchronously, so the wait checks both that item_content exists
		// and that it holds all five entries before children 0 and 4 are read.
		waitFor(() -> details.findViewById(R.id.item_content) != null
				&& ((ViewGroup) details.findViewById(R.id.item_content)).getChildCount() == 5);
		ViewGroup outline = (ViewGroup) details.findViewById(R.id.item_content);
		assertEquals("雅思冲刺班", text(R.id.c_title));
		assertEquals("听力", ((TextView) outline.getChildAt(0)).getText().toString());
		assertEquals("Part 1 常见话题", ((TextView) outline.getChildAt(4)).getText().toString());
	}

	@Test
	public void favouriteNeedsASignedInUserAndTakesACourseOnce() throws Exception {
		open("2");
		// As a guest the tap sends no request and starts LoginActivity.
		click(R.id.favour);
		assertEquals(LoginActivity.class.getName(), nextStarted(details).getComponent().getClassName());

		signedIn();
		// Opened again after signing in, so the info request now carries user 1's token.
		open("2");
		click(R.id.favour);
		waitFor(() -> "收藏成功!".equals(lastToast()));
		assertEquals("3", Constants.currentUser.getFavNum());
		// The server's own count is read too, so the local count and the server's must both be 3
		// after one new favourite.
		JSONObject user = new JSONObject(fetch("http://127.0.0.1:8084/api.php", "a=getuserinfo&token=" + storedToken()));
		assertEquals(3, user.getJSONObject("data").getInt("fav_num"));
		// A second tap on the same course is refused with a toast, and the count stays at 3.
		click(R.id.favour);
		waitFor(() -> "您已收藏过该课程".equals(lastToast()));
		assertEquals("3", Constants.currentUser.getFavNum());
	}

	@Test
	public void buyOpensThePurchaseScreenAndABoughtCourseItsStudyScreen() throws Exception {
		// Course 4 is one that user 1 has not bought, so kaitong starts KaiTongActivity with an
		// order.
		signedIn();
		open("4");
		click(R.id.kaitong);
		Intent buy = nextStarted(details);
		assertEquals(KaiTongActivity.class.getName(), buy.getComponent().getClassName());
		JSONObject order = new JSONObject(buy.getStringExtra("json"));
		assertEquals("4", order.getString("c_id"));
		assertEquals("2680.00", order.getString("money"));
		// The order number comes from the server, so only its presence is checked.
		assertFalse(order.getString("order_sn").isEmpty());

		// Course 1 is already bought: the same button reads 已开通 and starts the study screen with
		// the course's id and title instead.
		open("1");
		assertEquals("已开通", text(R.id.kaitong));
		click(R.id.kaitong);
		Intent study = nextStarted(details);
		assertEquals(CourseDetailsActivity.class.getName(), study.getComponent().getClassName());
		assertEquals("1", study.getStringExtra("c_id"));
		assertEquals("新概念英语第一册", study.getStringExtra("title"));
	}

	@Test
	public void callConsultationPreviewAndShareOpenTheirScreens() throws Exception {
		open("1");
		click(R.id.call);
		// These starts happen inside the click, so the intents are read at once without waitFor.
		Intent dial = Shadows.shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
		click(R.id.on_line);
		Intent online = Shadows.shadowOf(details).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), online.getComponent().getClassName());
		// The consultation page is the server's siteinfo page, opened through WebViewActivity.
		assertEquals("http://127.0.0.1:8084/api.php?m=server&a=siteinfo&id=19", online.getStringExtra("url"));
		click(R.id.play);
		Intent play = Shadows.shadowOf(details).getNextStartedActivity();
		assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("V1001", play.getStringExtra("videoId"));
		click(R.id.right);
		assertEquals(ShareActivity.class.getName(), Shadows.shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void detailsButtonOpensTheFullDescription() throws Exception {
		open("1");
		// The details screen shows the description cut short with an ellipsis, and DetailsActivity
		// shows it whole under a prefix.
		assertTrue(text(R.id.desc).endsWith("…"));
		click(R.id.details);
		Intent full = nextStarted(details);
		assertEquals(DetailsActivity.class.getName(), full.getComponent().getClassName());
		// DetailsActivity is built from the captured intent, so it gets exactly the extras the
		// details screen sent.
		ActivityController<DetailsActivity> c = Robolectric.buildActivity(DetailsActivity.class, full).setup();
		c.windowFocusChanged(true);
		TextView desc = (TextView) c.get().findViewById(R.id.desc);
		assertEquals("课程描述:\n从零开始系统学习英语语音、词汇与基础语法，配合情景对话练习听说能力，打好英语基础。", desc.getText().toString());
		assertEquals("新概念英语第一册", ((TextView) c.get().findViewById(R.id.c_name)).getText().toString());
	}

	@Test
	public void webViewShowsTheAgreementPageTheServerServes() throws Exception {
		// Built the way the app builds it, from Constants.apiUrl(), so the check shows the WebView
		// loaded the url unchanged.
		String url = Constants.apiUrl() + "?&m=server&a=siteinfo&id=18&uid=";
		Intent intent = new Intent().putExtra("title", "示例语言学校用户协议").putExtra("url", url);
		ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		c.windowFocusChanged(true);
		WebView web = (WebView) c.get().findViewById(R.id.web);
		assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());
		assertEquals("示例语言学校用户协议", ((TextView) c.get().findViewById(R.id.title)).getText().toString());
		// The shadow WebView only records the url, so the page itself is fetched to show that the
		// server serves the agreement there.
		assertTrue(fetch(url, null).contains("<h3>示例语言学校用户协议</h3>"));
		// The loading dialog stays up until the WebViewClient reports the page finished, and the
		// test delivers that callback by hand.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
