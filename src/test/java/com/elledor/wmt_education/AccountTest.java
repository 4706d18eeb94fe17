/*
 * Robolectric tests for the account screens. Each test builds an activity, types into its
 * EditTexts, clicks buttons or the clickable spans of its texts, and checks the toast, the next
 * started activity and the keys in the setting preferences. Server answers arrive asynchronously,
 * so checks after a request go through toastAfter or waitFor, while checks the screens make
 * locally are read at once. The accounts used are 13800000000 with 123456 and 13900000000 with
 * 654321; 13700000000 starts unregistered.
 */
package com.elledor.wmt_education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.elledor.wmt_education.data.Constants;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; this is the file where the app's settings and sign-in keys are
		// checked.
		return RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
	}

	/**
	 * Sets the text directly, so text watchers fire but no key events are sent.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the n-th clickable span of the view's text. */
	static void tapSpan(Activity a, int id, int n) {
		TextView v = a.findViewById(id);
		Spanned text = (Spanned) v.getText();
		// Spans come in text order, and an index beyond them throws.
		text.getSpans(0, text.length(), ClickableSpan.class)[n].onClick(v);
	}

	static String started(Activity a) {
		return nextStarted(a).getComponent().getClassName();
	}

	/** Runs r and waits for the answer's toast. */
	static String toastAfter(Runnable r) {
		// Cleared first, so a toast from an earlier step can't end the wait.
		ShadowToast.reset();
		r.run();
		waitFor(() -> lastToast() != null);
		return lastToast();
	}

	static boolean signsIn(String mobile, String password) {
		try {
			signIn(mobile, password);
			return true;
		} catch (Exception e) {
			// Any failure counts as a refusal, whatever its cause.
			return false;
		}
	}

	static LoginActivity login(boolean flag) {
		// setup() drives the activity through create, start and resume; flag is the extra
		// LoginActivity reads.
		return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("flag", flag)).setup().get();
	}

	@Test
	public void mobileSignInStoresTheTokenThenOpensMainOrProfileCompletion() {
		LoginActivity full = login(true);
		type(full, R.id.mobile, "13800000000");
		type(full, R.id.password, "123456");
		full.findViewById(R.id.login).performClick();
		// A successful sign-in opens the next screen, writes mobile, password and uid into the
		// preferences, sets Constants.currentUser and finishes the sign-in screen.
		assertEquals(MainActivity.class.getName(), started(full));
		assertEquals("13800000000", prefs().getString("mobile", null));
		assertEquals("123456", prefs().getString("password", null));
		assertEquals("小张", Constants.currentUser.getNicheng());
		assertEquals("1", prefs().getString("uid", null));
		assertTrue(full.isFinishing());

		LoginActivity empty = login(false);
		type(empty, R.id.mobile, "13900000000");
		type(empty, R.id.password, "654321");
		empty.findViewById(R.id.login).performClick();
		// The second run differs in both flag and account; it goes to WanshanActivity with tag 0.
		Intent next = nextStarted(empty);
		assertEquals(WanshanActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("tag", -1));
		assertEquals("13900000000", prefs().getString("mobile", null));
	}

	@Test
	public void signInRefusesAnEmptyFieldAnUnknownMobileAndAWrongPassword() {
		LoginActivity a = login(false);
		a.findViewById(R.id.login).performClick();
		// The empty-field checks answer at once without a request, so the toast is read directly.
		assertEquals("手机号不能为空", lastToast());
		type(a, R.id.mobile, "13800000000");
		a.findViewById(R.id.login).performClick();
		assertEquals("密码不能为空", lastToast());
		type(a, R.id.password, "654321");
		// A wrong password and an unknown mobile get different server messages.
		assertEquals("密码错误", toastAfter(() -> a.findViewById(R.id.login).performClick()));
		type(a, R.id.mobile, "13700000000");
		assertEquals("该手机号未注册", toastAfter(() -> a.findViewById(R.id.login).performClick()));
		// Neither refusal stores a token or opens a screen.
		assertNull(prefs().getString("token", null));
		assertNull(Shadows.shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void signInSpansOpenRegisterResetAndTheAgreement() {
		LoginActivity a = login(false);
		// The link text holds two spans: 0 opens registration and 1 opens password reset.
		tapSpan(a, R.id.link, 0);
		assertEquals(RegisterActivity.class.getName(), started(a));
		tapSpan(a, R.id.link, 1);
		assertEquals(ResetActivity.class.getName(), started(a));
		tapSpan(a, R.id.xieyi, 0);
		Intent web = nextStarted(a);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The agreement link is built from Constants.apiUrl plus the siteinfo query.
		assertEquals(Constants.apiUrl() + "?&m=server&a=siteinfo&id=18&uid=", web.getStringExtra("url"));
	}

	@Test
	public void thirdPartySignInNeedsAnIdentityThenOpensProfileCompletion() throws Exception {
		LoginActivity a = login(false);
		a.findViewById(R.id.weibo).performClick();
		// No test identity is set for that platform, so authorization fails and nothing opens.
		assertEquals("授权失败", lastToast());
		assertNull(Shadows.shadowOf(a).getNextStartedActivity());

		Map<String, String> qq = new HashMap<>();
		qq.put("uid", "QQ-42");
		qq.put("screen_name", "企鹅");
		qq.put("profile_image_url", server.address() + "files/avatar1.png");
		// A static test hook on the social SDK; it is cleared in finally so later tests don't
		// inherit the QQ identity.
		UMSocialService.setTestIdentity(SHARE_MEDIA.QQ, qq);
		try {
			a.findViewById(R.id.qq).performClick();
			Intent next = nextStarted(a);
			assertEquals(WanshanActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("企鹅", next.getStringExtra("nickname"));
			// Tag 1 marks a third-party sign-in, against 0 for the mobile one, and the platform
			// uid is kept as openid.
			assertEquals(1, next.getIntExtra("tag", -1));
			assertEquals("QQ-42", prefs().getString("openid", null));
		} finally {
			UMSocialService.setTestIdentity(SHARE_MEDIA.QQ, null);
		}
	}

	@Test
	public void registerWithTheSmsCodeOfThatMobile() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		tapSpan(a, R.id.send, 0);
		assertEquals("手机号不能为空", lastToast());
		type(a, R.id.mobile, "13800000000");
		assertEquals("该手机号已注册", toastAfter(() -> tapSpan(a, R.id.send, 0)));
		type(a, R.id.mobile, "13700000000");
		assertEquals("验证码发送成功", toastAfter(() -> tapSpan(a, R.id.send, 0)));
		String code = server.smsCode("13700000000");
		type(a, R.id.password, "abcdef");
		// Chooses a code certain to differ from the real one: 000001 if the real code is 000000,
		// otherwise 000000.
		type(a, R.id.sms_code, code.equals("000000") ? "000001" : "000000");
		assertEquals("验证码错误", toastAfter(() -> a.findViewById(R.id.register).performClick()));

		// A code is the mobile's own: another mobile can't use it.
		type(a, R.id.mobile, "13600000000");
		type(a, R.id.sms_code, code);
		assertEquals("验证码错误", toastAfter(() -> a.findViewById(R.id.register).performClick()));

		// The real code is still in the field from the step before, so this attempt succeeds.
		type(a, R.id.mobile, "13700000000");
		a.findViewById(R.id.register).performClick();
		assertEquals(WanshanActivity.class.getName(), started(a));
		assertEquals("13700000000", prefs().getString("mobile", null));
		assertTrue(prefs().getString("token", "").length() > 0);
		// The new account now signs in with the chosen password.
		assertTrue(signsIn("13700000000", "abcdef"));
	}

	@Test
	public void sendCodeCountsDownSixtySecondsBeforeItCanSendAgain() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.mobile, "13700000000");
		tapSpan(a, R.id.send, 0);
		// The countdown starts only once the send succeeds, which clears canSendCode.
		waitFor(() -> !a.canSendCode);
		assertEquals("60s", a.sendCodeView.getText().toString());
		for (int s = 59; s > 0; s--) {
			// Each idled second of the main looper lowers the label by one, from 59 down to 1.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertEquals(s + "s", a.sendCodeView.getText().toString());
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// After the 60th second the label returns to its initial text, sending is allowed again,
		// and countdownSeconds is back at 60 for the next code.
		assertEquals("获取验证码", a.sendCodeView.getText().toString());
		assertTrue(a.canSendCode);
		assertEquals(60, a.countdownSeconds);
	}

	@Test
	public void registerSpansCloseOpenResetAndTheAgreement() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		tapSpan(a, R.id.link, 1);
		assertEquals(ResetActivity.class.getName(), started(a));
		tapSpan(a, R.id.xieyi, 0);
		assertEquals(WebViewActivity.class.getName(), started(a));
		// Tapped last because span 0 finishes the activity.
		tapSpan(a, R.id.link, 0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void resetPasswordWithTheSmsCodeThenSignIn() {
		ResetActivity a = Robolectric.buildActivity(ResetActivity.class).setup().get();
		type(a, R.id.mobile, "13700000000");
		assertEquals("该手机号未注册", toastAfter(() -> tapSpan(a, R.id.send, 0)));
		type(a, R.id.mobile, "13900000000");
		assertEquals("验证码发送成功", toastAfter(() -> tapSpan(a, R.id.send, 0)));
		String code = server.smsCode("13900000000");
		type(a, R.id.password, "newpass");
		type(a, R.id.sms_code, code.equals("000000") ? "000001" : "000000");
		assertEquals("验证码错误", toastAfter(() -> a.findViewById(R.id.register).performClick()));
		// A refused reset leaves the old password working.
		assertTrue(signsIn("13900000000", "654321"));

		type(a, R.id.sms_code, code);
		a.findViewById(R.id.register).performClick();
		Intent next = nextStarted(a);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Exactly FLAG_ACTIVITY_CLEAR_TOP, with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		assertEquals("密码重置成功！", lastToast());
		assertFalse(signsIn("13900000000", "654321"));
		assertTrue(signsIn("13900000000", "newpass"));
	}

	@Test
	public void changePasswordChecksTheConfirmationAndTheOldPassword() throws Exception {
		// The token from signIn is passed to storeToken before the screen is built.
		storeToken(signIn("13800000000", "123456"));
		UpdatePassActivity a = Robolectric.buildActivity(UpdatePassActivity.class).setup().get();
		type(a, R.id.old_pass, "000000");
		type(a, R.id.new_pass, "abcdef");
		type(a, R.id.new_pass2, "abcdeg");
		a.findViewById(R.id.update).performClick();
		// The mismatch is caught on the screen, so its toast needs no waiting; the old password is
		// checked only by the server.
		assertEquals("两次输入的密码必须一致！", lastToast());
		type(a, R.id.new_pass2, "abcdef");
		assertEquals("原密码错误", toastAfter(() -> a.findViewById(R.id.update).performClick()));
		// A refused change keeps the screen open.
		assertFalse(a.isFinishing());

		type(a, R.id.old_pass, "123456");
		assertEquals("密码修改成功,下次登录生效！", toastAfter(() -> a.findViewById(R.id.update).performClick()));
		assertTrue(a.isFinishing());
		assertTrue(signsIn("13800000000", "abcdef"));
		assertFalse(signsIn("13800000000", "123456"));
		// The other account's password is untouched.
		assertTrue(signsIn("13900000000", "654321"));
	}

	@Test
	public void signOutRemovesTheStoredKeysAndOpensSignIn() throws Exception {
		storeToken(signIn("13800000000", "123456"));
		// commit writes synchronously, so the activity built next sees these keys.
		prefs().edit().putString("mobile", "13800000000").putString("password", "123456")
				.putString("uid", "1").putString("openid", "x").putBoolean("is_wifi", false).commit();
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.logout).performClick();
		Intent next = nextStarted(a);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("flag", false));
		for (String key : new String[] {"token", "mobile", "password", "uid", "openid"}) {
			// The account keys must be removed, not just emptied.
			assertFalse(key, prefs().contains(key));
		}
		// is_wifi is a setting rather than an account key, so it survives sign-out with its false
		// value.
		assertFalse(prefs().getBoolean("is_wifi", true));
		// The signed-in user object is cleared as well.
		assertNull(Constants.currentUser);
	}
}
