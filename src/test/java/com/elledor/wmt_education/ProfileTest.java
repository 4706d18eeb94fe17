/*
 * Tests WanshanActivity, the profile completion screen. The tests cover required-field validation,
 * the sex toggle and age picker, saving to the server, taking or picking an avatar, cropping and
 * uploading it, refusals without storage or without a valid token, and the pre-filled profile
 * after a QQ sign-in. MediaProvider is registered under MediaStore.AUTHORITY, so the screen's
 * media calls and queries reach it. userInfo reads the server's getuserinfo answer directly,
 * separately from the app. save resets toasts before clicking, so lastToast reports only that
 * click.
 */
package com.elledor.wmt_education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.ai.android.picker.AgePicker;
import com.elledor.wmt_education.data.Constants;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestCase {

	/** The device's media provider as the avatar uses it: scans a file, finds a picture's path. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * The path the next query reports. Each test sets it before a pick, and null gives a row
		 * with no path.
		 */
		static String picked;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() { return true; }

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// A single DATA column with one row holding picked.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {picked});
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The user the token names, as getuserinfo answers. */
	static JSONObject userInfo(String token) throws Exception {
		// The request goes through a plain URLConnection, so the app's own state cannot affect the
		// answer.
		java.net.URLConnection c = new java.net.URL(Constants.apiUrl() + "?a=getuserinfo&token=" + token).openConnection();
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("data");
	}

	/** Signs user 2 (empty profile) in at the login screen and opens the screen it leads to. */
	static WanshanActivity signInToCompletion() {
		// The second user's profile is empty, so signing in leads to the completion screen instead
		// of the main one.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AccountTest.type(login, R.id.mobile, "13900000000");
		AccountTest.type(login, R.id.password, "654321");
		login.findViewById(R.id.login).performClick();
		Intent next = nextStarted(login);
		return Robolectric.buildActivity(WanshanActivity.class, next).setup().windowFocusChanged(true).get();
	}

	static String save(WanshanActivity a) {
		// Without the reset, a toast left over from an earlier click could match.
		ShadowToast.reset();
		a.findViewById(R.id.right).performClick();
		return lastToast();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void completionRequiresNicknameNameSexAndAgeThenSaves() throws Exception {
		WanshanActivity a = signInToCompletion();
		assertEquals("13900000000", text(a, R.id.mobile));
		// Each save reports only the first missing field, in the order nickname, real name, sex,
		// age.
		assertEquals("昵称必填！", save(a));
		AccountTest.type(a, R.id.nicheng, "小李");
		assertEquals("真实姓名必填！", save(a));
		AccountTest.type(a, R.id.truename, "李四");
		assertEquals("请选择您的性别！", save(a));
		// Each click on xb toggles the sex, first to male and then to female.
		a.findViewById(R.id.xb).performClick();
		assertEquals("男", text(a, R.id.sex));
		a.findViewById(R.id.xb).performClick();
		assertEquals("女", text(a, R.id.sex));
		assertEquals("请选择您的年龄！", save(a));

		a.findViewById(R.id.nl).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		AgePicker age = picker.findViewById(R.id.datepicker);
		age.setAge(25);
		// Confirming writes the age with its unit and closes the picker.
		age.getConfirmButton().performClick();
		assertEquals("25岁", text(a, R.id.age));
		assertTrue(!picker.isShowing());
		AccountTest.type(a, R.id.qq, "20002");
		AccountTest.type(a, R.id.email, "lisi@example.com");

		a.findViewById(R.id.right).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals("资料修改成功", lastToast());
		assertEquals("女", Constants.currentUser.getSex());
		JSONObject saved = userInfo(AccountTest.prefs().getString("token", ""));
		// All six saved fields are joined into one string, so a single mismatch still shows every
		// value.
		assertEquals("小李|李四|女|25岁|20002|lisi@example.com", saved.getString("nicheng") + "|"
				+ saved.getString("name") + "|" + saved.getString("sex") + "|" + saved.getString("age") + "|"
				+ saved.getString("qq") + "|" + saved.getString("email"));
	}

	@Test
	public void avatarFromCameraOrGalleryIsCroppedAndUploaded() throws Exception {
		String token = signIn("13900000000", "654321");
		storeToken(token);
		// Storage must be mounted for the camera option; the refusal test shows the toast when it
		// is not.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// Clearing currentUser makes the screen fetch the user itself, which the wait confirms.
		Constants.currentUser = null;
		WanshanActivity a = Robolectric.buildActivity(WanshanActivity.class).setup().windowFocusChanged(true).get();
		waitFor(() -> Constants.currentUser != null);
		assertEquals("13900000000", Constants.currentUser.getMobile());

		a.findViewById(R.id.tx).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.paizhao).performClick();
		Intent capture = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
		// The camera result carries no data; the bytes written to cameraFile are what the crop
		// step receives through its URI.
		Files.write(a.cameraFile.toPath(), new byte[] {1, 2, 3});
		Shadows.shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(a.cameraFile), crop.getData());

		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		// The cropped bitmap comes back in the "data" extra and is uploaded under the server's
		// upload path.
		Shadows.shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> "上传成功".equals(lastToast()));
		String pic = userInfo(token).getString("pic");
		assertTrue(pic, pic.startsWith(server.address() + "files/upload/face_2_"));

		File picked = new File(a.getCacheDir(), "picked.png");
		// The picked file has to exist on disk for the path the provider reports.
		Files.write(picked.toPath(), new byte[] {1});
		Uri media = Uri.parse("content://media/external/images/media/7");
		MediaProvider.picked = picked.getPath();
		a.findViewById(R.id.tx).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bendi).performClick();
		Intent pick = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media));
		assertEquals(media, Shadows.shadowOf(a).getNextStartedActivityForResult().intent.getData());
		// The path from the provider's DATA column becomes pickedFile, while the crop gets the
		// media URI.
		assertEquals(picked, a.pickedFile);
		// A provider that tells no path still leads to the crop.
		MediaProvider.picked = null;
		Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media));
		assertEquals(media, Shadows.shadowOf(a).getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void avatarRefusedWithoutStorageOrWithoutAValidToken() {
		// The server does not know this token, so an upload reaches the server but is refused.
		storeToken("no-such-token");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		WanshanActivity a = Robolectric.buildActivity(WanshanActivity.class).setup().get();
		a.findViewById(R.id.tx).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.paizhao).performClick();
		assertEquals("sd卡不存在", lastToast());
		assertTrue(!dialog.isShowing());

		Intent crop = new Intent("com.android.camera.action.CROP");
		// Starting the crop intent with request code 3 registers it, so receiveResult can deliver
		// its result with that code.
		a.startActivityForResult(crop, 3);
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		Shadows.shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> "请先登录".equals(lastToast()));
		// With the server down, the same upload fails instead of being refused.
		server.stop();
		a.startActivityForResult(crop, 3);
		Shadows.shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> "上传失败".equals(lastToast()));
		// The server is restarted on the same port for the tests that follow.
		server = stubserver.StubServer.start(8084);
	}

	@Test
	public void thirdPartyCompletionUploadsTheHeadImageBeforeSaving() throws Exception {
		String headimg = server.address() + "files/avatar1.png";
		Map<String, String> qq = new HashMap<>();
		qq.put("uid", "QQ-7");
		qq.put("screen_name", "企鹅");
		qq.put("profile_image_url", headimg);
		// The QQ identity is set only for this sign-in and cleared in finally, so other tests
		// never see it.
		UMSocialService.setTestIdentity(SHARE_MEDIA.QQ, qq);
		WanshanActivity a;
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(R.id.qq).performClick();
			a = Robolectric.buildActivity(WanshanActivity.class, nextStarted(login)).setup().get();
		} finally {
			UMSocialService.setTestIdentity(SHARE_MEDIA.QQ, null);
		}
		assertEquals("企鹅", text(a, R.id.nicheng));
		// The QQ head image is fetched from the server into avatarBitmap before saving.
		waitFor(() -> a.avatarBitmap != null);
		AccountTest.type(a, R.id.truename, "王五");
		a.findViewById(R.id.xb).performClick();
		a.findViewById(R.id.nl).performClick();
		((AgePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datepicker)).getConfirmButton().performClick();
		a.findViewById(R.id.right).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		String token = AccountTest.prefs().getString("token", "");
		JSONObject saved = userInfo(token);
		assertEquals("王五", saved.getString("name"));
		// A pic under the upload path shows the head image was uploaded as part of the save.
		assertTrue(saved.getString("pic"), saved.getString("pic").startsWith(server.address() + "files/upload/"));
	}
}
