/*
 * Drives course purchase end to end against the local server. A user is signed in through
 * MainActivity, and a course screen opens KaiTongActivity. Coupons come from the list picker or
 * the code entry screen, and confirm places the order and hands it to Alipay or WeChat billing.
 * Billing answers come from the static PayTask.setTestResult and WechatPay.testPaid, which all
 * tests share. The server's own order and coupon rules are also checked directly through api
 * calls.
 */
package com.elledor.wmt_education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elledor.wmt_education.data.Constants;
import com.elledor.wmt_education.data.WechatPay;
import com.elledor.wmt_education.fragment.CouponListFragment;
import com.elledor.wmt_education.pay.PayResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

public class PurchaseTest extends AppTestCase {

	/** Signs the user in as the app does on start: token stored, MainActivity loads the profile. */
	static MainActivity appSignIn(String mobile, String password) throws Exception {
		// Clearing the user first matters: otherwise the wait below would pass at once on a user
		// left by an earlier test, before this sign-in's profile has loaded.
		Constants.currentUser = null;
		String token = signIn(mobile, password);
		storeToken(token);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> Constants.currentUser != null);
		return main;
	}

	/**
	 * Reads the token storeToken saved, from the same "setting" preferences the app uses; an
	 * unsaved token gives an empty token parameter.
	 */
	static String token() {
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0)
				.getString("token", "");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Both billing answers are static, so without this reset a paid answer set in one test would
	 * carry into later purchases; with no Alipay answer a payment ends cancelled, as the first
	 * test expects.
	 */
	@After
	public void unpaidAgain() {
		PayTask.setTestResult(null);
		WechatPay.testPaid = false;
	}

	/** The course screen's buy button opens KaiTong; the amount is the price less the coupon. */
	private KaiTongActivity openKaiTong(String cId) throws Exception {
		// The course screen takes the course JSON as a string extra next to c_id, so the data
		// object of getCourseInfo is fetched with the signed-in token and passed on as text.
		Intent detail = new Intent().putExtra("c_id", cId).putExtra("json",
				api("a=getCourseInfo&full_info=0&c_id=" + cId + "&token=" + token()).getJSONObject("data").toString());
		KechengDetailsActivity course = Robolectric.buildActivity(KechengDetailsActivity.class, detail).setup().get();
		course.findViewById(R.id.kaitong).performClick();
		Intent intent = nextStarted(course);
		assertEquals(KaiTongActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(KaiTongActivity.class, intent).setup().get();
	}

	/**
	 * The coupon row shows a dialog whose buttons are used below: bendi opens the list picker,
	 * paizhao the code entry screen, cancell closes it and nouse drops the coupon.
	 */
	private Dialog couponDialog(KaiTongActivity kaitong) {
		kaitong.findViewById(R.id.yhq).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void buyingWithAListedCouponPaysTheRestByAlipayAndShowsTheUnpaidOrders() throws Exception {
		appSignIn("13800000000", "123456");
		KaiTongActivity kaitong = openKaiTong("4");
		assertEquals("托福基础班", text(kaitong, R.id.c_name));
		assertEquals("2680.00元", text(kaitong, R.id.jine));
		couponDialog(kaitong).findViewById(R.id.bendi).performClick();
		Intent list = nextStarted(kaitong);
		YouhuiquanListActivity coupons = Robolectric.buildActivity(YouhuiquanListActivity.class, list).setup().get();
		// The picker loads its coupons on window focus, so focus is given by hand before waiting
		// for the two rows.
		coupons.onWindowFocusChanged(true);
		waitFor(() -> coupons.adapter.getCount() == 2);
		// Position 2 picks a coupon worth 100.00 and finishes the picker. Its result is passed to
		// KaiTong by hand because the two screens were built separately: 2680.00 − 100.00 =
		// 2580.00.
		coupons.listView.performItemClick(null, 2, 0);
		assertTrue(coupons.isFinishing());
		shadowOf(kaitong).receiveResult(list, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		assertEquals("2580.00元", text(kaitong, R.id.jine));

		// With no Alipay answer the payment is cancelled, so OrderActivity opens on tab 1 with the
		// cancel toast. The order still stays on the server: the count reaches 4, and the newest
		// unpaid order holds the discounted money.
		kaitong.findViewById(R.id.queren).performClick();
		Intent orders = nextStarted(kaitong);
		assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(1, orders.getIntExtra("position", -1));
		assertEquals("用户取消", lastToast());
		assertEquals("4", Constants.currentUser.getOrderNum());
		JSONObject order = api("a=myOrders&type=1&token=" + token()).getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("4", order.getString("c_id"));
		assertEquals("2580.00", order.getString("money"));
	}

	@Test
	public void aPaidAnswerOfEitherBillingOpensThePaidTab() throws Exception {
		appSignIn("13800000000", "123456");
		// A 9000 status with success true counts as paid, so the order screen opens on tab 0 with
		// the success toast.
		PayTask.setTestResult("resultStatus={9000};memo={};result={success=\"true\"}");
		KaiTongActivity kaitong = openKaiTong("5");
		kaitong.findViewById(R.id.queren).performClick();
		assertEquals(0, nextStarted(kaitong).getIntExtra("position", -1));
		assertEquals("支付成功", lastToast());

		// Tapping the WeChat row must also clear the Alipay check; testPaid makes that billing
		// paid, which again leads to tab 0.
		WechatPay.testPaid = true;
		kaitong = openKaiTong("6");
		kaitong.findViewById(R.id.weixin).performClick();
		assertTrue(kaitong.weixinCheck.isChecked() && !kaitong.alipayCheck.isChecked());
		kaitong.findViewById(R.id.queren).performClick();
		assertEquals(0, nextStarted(kaitong).getIntExtra("position", -1));
	}

	@Test
	public void aCouponHeldByAnotherOrderIsRefusedAndClearingItRestoresThePrice() throws Exception {
		appSignIn("13800000000", "123456");
		// Course 6's order takes coupon 2 and course 5's takes coupon 1, so coupon 2 is already
		// held when it is entered for course 5 below.
		api("a=toBuy&c_id=6&coupon_id=2&token=" + token());
		api("a=toBuy&c_id=5&coupon_id=1&token=" + token());
		KaiTongActivity kaitong = openKaiTong("5");
		assertEquals("680.00元", text(kaitong, R.id.jine));
		couponDialog(kaitong).findViewById(R.id.paizhao).performClick();
		Intent input = nextStarted(kaitong);
		assertEquals(ShuruYhqActivity.class.getName(), input.getComponent().getClassName());
		// The entry screen's answer is given by hand as coupon 2 worth 100.00, so the amount drops
		// from 680.00 to 580.00 before the server has a say.
		shadowOf(kaitong).receiveResult(input, Activity.RESULT_OK,
				new Intent().putExtra("coupon_id", "2").putExtra("price", "100.00"));
		assertEquals("580.00元", text(kaitong, R.id.jine));
		kaitong.findViewById(R.id.queren).performClick();
		// The server refuses the coupon on confirm; that only shows a toast, starts no screen and
		// leaves the amount, and cancell changes nothing either.
		waitFor(() -> "该优惠券已用于其他订单".equals(lastToast()));
		assertNull(shadowOf(kaitong).peekNextStartedActivity());
		Dialog dialog = couponDialog(kaitong);
		dialog.findViewById(R.id.cancell).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("580.00元", text(kaitong, R.id.jine));
		// nouse restores the full 680.00 once the main looper runs, and the next confirm places
		// the order without a coupon.
		couponDialog(kaitong).findViewById(R.id.nouse).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("680.00元", text(kaitong, R.id.jine));
		kaitong.findViewById(R.id.queren).performClick();
		nextStarted(kaitong);
		JSONObject order = api("a=myOrders&type=1&token=" + token()).getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("680.00", order.getString("money"));
	}

	@Test
	public void payResultSplitsItsParts() {
		// Semicolons inside braces belong to the value, not to the field split: status 4000 is
		// read, and the memo keeps its inner semicolon.
		PayResult r = new PayResult("resultStatus={4000};memo={系统繁忙;请稍后};result={success=\"true\"&sign=\"a;b\"}");
		assertEquals("4000", r.getResultStatus());
		assertEquals("系统繁忙;请稍后", r.getResultMessage());
	}

	@Test
	public void couponCodeIsRefusedBlankOrExpiredAndReturnedWhenValid() throws Exception {
		storeToken(signIn("13800000000", "123456"));
		ShuruYhqActivity input = Robolectric.buildActivity(ShuruYhqActivity.class).setup().get();
		TextView code = (TextView) input.findViewById(R.id.youhuiquan);
		// A blank code is refused on the screen itself, so its toast is checked at once; the
		// expired code needs the server's answer and is awaited.
		code.setText("  ");
		input.findViewById(R.id.qd).performClick();
		assertEquals("请输入优惠券号码！", lastToast());
		code.setText("YHQ10004");
		input.findViewById(R.id.qd).performClick();
		waitFor(() -> "该优惠券已过期".equals(lastToast()));
		// A leading space and lower case are still accepted: " yhq10002" comes back as coupon 2
		// worth 100.00 and finishes the screen.
		code.setText(" yhq10002");
		input.findViewById(R.id.qd).performClick();
		waitFor(input::isFinishing);
		assertEquals("2", shadowOf(input).getResultIntent().getStringExtra("coupon_id"));
		assertEquals("100.00", shadowOf(input).getResultIntent().getStringExtra("price"));
	}

	@Test
	public void myCouponsFromTheMenuListTheCouponsAndTheLeftButtonOpensTheMenu() throws Exception {
		MainActivity main = appSignIn("13800000000", "123456");
		main.findViewById(R.id.youhuiquan).performClick();
		ShadowLooper.idleMainLooper();
		// The menu row swaps CouponListFragment into the content area instead of starting a
		// screen, so the fragment is looked up after the looper runs.
		Fragment coupons = main.getSupportFragmentManager().findFragmentById(R.id.content);
		assertTrue(coupons instanceof CouponListFragment);
		ListView list = (ListView) coupons.getView().findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("￥100.00", ((TextView) row.findViewById(R.id.price)).getText().toString());
		// The menu is closed first so the assert shows the left button opening it.
		main.getSlidingMenu().showContent();
		coupons.getView().findViewById(R.id.left).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void emptyCouponListsReloadIntoTheNoNetworkView() throws Exception {
		// This account has no coupons, so both the menu's list and the picker screen show their
		// empty view.
		MainActivity main = appSignIn("13900000000", "654321");
		main.findViewById(R.id.youhuiquan).performClick();
		YouhuiquanListActivity pick = Robolectric.buildActivity(YouhuiquanListActivity.class).setup().get();
		pick.onWindowFocusChanged(true);
		ShadowLooper.idleMainLooper();
		View menuCoupons = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		for (View screen : new View[] {menuCoupons, pick.getWindow().getDecorView()}) {
			ListView list = (ListView) screen.findViewById(android.R.id.list);
			waitFor(() -> list.getEmptyView() == screen.findViewById(R.id.empty));
			assertTrue(((TextView) list.getEmptyView()).getText().toString().startsWith("暂无数据"));
		}
		// With the server down, tapping the empty view reloads, and the failure swaps in the
		// no-network view in both places.
		server.stop();
		for (View screen : new View[] {menuCoupons, pick.getWindow().getDecorView()}) {
			ListView list = (ListView) screen.findViewById(android.R.id.list);
			screen.findViewById(R.id.empty).performClick();
			waitFor(() -> list.getEmptyView() == screen.findViewById(R.id.net_disabled));
		}
		// The shared server field is started again on the same port so that later tests have a
		// server.
		server = StubServer.start(8084);
	}

	@Test
	public void ordersAndCouponsKeepTheirRules() throws Exception {
		String t = "&token=" + signIn("13800000000", "123456");
		// Course 5 at 680.00 less coupon 2's 100.00 gives 580.00.
		JSONObject order = api("a=toBuy&c_id=5&coupon_id=2" + t).getJSONObject("data");
		assertEquals("580.00", order.getString("money"));
		// Buying the same course again reuses its order (same order_sn) and swaps the coupon:
		// coupon 1 gives 630.00, so it is worth 50.00.
		JSONObject again = api("a=toBuy&c_id=5&coupon_id=1" + t).getJSONObject("data");
		assertEquals(order.getString("order_sn"), again.getString("order_sn"));
		assertEquals("630.00", again.getString("money"));
		// Coupon 1 is now tied to the course 5 order and is refused for course 6; coupons 3 and 4
		// give the used and expired refusals, and course 1 is already bought.
		assertEquals("该优惠券已用于其他订单", api("a=toBuy&c_id=6&coupon_id=1" + t).getString("info"));
		assertEquals("该优惠券已使用", api("a=toBuy&c_id=6&coupon_id=3" + t).getString("info"));
		assertEquals("该优惠券已过期", api("a=toBuy&c_id=6&coupon_id=4" + t).getString("info"));
		assertEquals("您已购买该课程", api("a=toBuy&c_id=1" + t).getString("info"));
		// The repeated course 5 counted once, so there are 4 orders. Paid order 1 cannot be
		// cancelled, and cancelling unpaid order 3 brings the count to 3.
		assertEquals(4, api("a=getuserinfo" + t).getJSONObject("data").getInt("order_num"));
		assertEquals("已支付的订单不能取消", api("a=cancellOrder&order_id=1" + t).getString("info"));
		assertEquals(3, api("a=cancellOrder&order_id=3" + t).getJSONObject("data").getInt("order_num"));

		// Coupons and orders belong to their account: the second user cannot check or use the
		// first user's coupons or cancel its order.
		String other = "&token=" + signIn("13900000000", "654321");
		assertEquals("优惠券号码无效", api("a=checkCoupon&card_number=YHQ10001" + other).getString("info"));
		assertEquals("优惠券号码无效", api("a=toBuy&c_id=6&coupon_id=2" + other).getString("info"));
		assertEquals("订单不存在", api("a=cancellOrder&order_id=" + order.getString("id") + other).getString("info"));
	}
}
