/*
 * Tests OrderActivity's two tabs against the stub server: paid orders under the fragment tag
 * "rmkc" and unpaid ones under "qbkc". The position extra picks the starting tab. tab idles the
 * looper so the fragment transaction has run, then finds the fragment. rows and row work on the
 * list's full adapter, skipping the refresh header and load-more footer. The tests rely on seeded
 * orders and on PurchaseTest's appSignIn and token helpers, and they compare the screens with the
 * server's myOrders and getuserinfo answers.
 */
package com.elledor.wmt_education;

import static com.elledor.wmt_education.PurchaseTest.appSignIn;
import static com.elledor.wmt_education.PurchaseTest.text;
import static com.elledor.wmt_education.PurchaseTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elledor.wmt_education.data.Constants;
import com.elledor.wmt_education.widget.MyCustomListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class OrdersTest extends AppTestCase {

	/**
	 * Position 0 opens the paid tab and 1 the unpaid tab, as the tests use them.
	 */
	private static OrderActivity open(int position) {
		return Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("position", position)).setup().get();
	}

	/** The tab's fragment: "rmkc" paid orders, "qbkc" unpaid ones. */
	private static Fragment tab(OrderActivity a, String tag) {
		ShadowLooper.idleMainLooper();
		return a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(android.R.id.list);
	}

	private static int rows(Fragment f) {
		ListView l = list(f);
		// Header and footer are removed from the count: for example, 5 orders plus a header and a
		// footer give an adapter count of 7.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Row i (0-based) as the list's adapter builds it. */
	private static View row(Fragment f, int i) {
		// Position 0 of the full adapter is the refresh header, so data row i sits at i + 1.
		return list(f).getAdapter().getView(i + 1, null, list(f));
	}

	private static String rowText(Fragment f, int i, int id) {
		return ((TextView) row(f, i).findViewById(id)).getText().toString();
	}

	@Test
	public void paidTabShowsPaidOrdersAndARowOpensItsCourse() throws Exception {
		storeToken(signIn("13800000000", "123456"));
		OrderActivity orders = open(0);
		Fragment paid = tab(orders, "rmkc");
		waitFor(() -> rows(paid) == 2);
		// The price line states whether a coupon was applied and, if so, its amount.
		assertEquals("价格:1200.00元(含优惠券80.00元)", rowText(paid, 0, R.id.order_time));
		assertEquals("价格:980.00元(不含优惠券)", rowText(paid, 1, R.id.order_time));
		// List position 1 is the first order after the header, and its course is 2.
		list(paid).performItemClick(null, 1, 0);
		Intent course = nextStarted(orders);
		assertEquals(KechengDetailsActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("2", course.getStringExtra("c_id"));
		((MyCustomListView.OnRefreshListener) paid).onRefresh();
		waitFor(() -> rows(paid) == 2);
	}

	@Test
	public void unpaidOrderIsPaidWithItsCouponOrCancelled() throws Exception {
		appSignIn("13800000000", "123456");
		// An unpaid order for course 3 with coupon 1 is created straight on the server, so the tab
		// must show it on its first load.
		api("a=toBuy&c_id=3&coupon_id=1&token=" + token());
		OrderActivity orders = open(1);
		Fragment unpaid = tab(orders, "qbkc");
		waitFor(() -> rows(unpaid) == 1);
		assertEquals("价格:2930.00元(含优惠券50.00元)", rowText(unpaid, 0, R.id.order_time));

		// The pay button passes the order's coupon on, and the server's order records the same
		// coupon_id.
		row(unpaid, 0).findViewById(R.id.zhifu).performClick();
		Intent pay = nextStarted(orders);
		assertEquals("1", pay.getStringExtra("coupon_id"));
		assertEquals("1", api("a=myOrders&type=1&token=" + token()).getJSONObject("data").getJSONArray("list")
				.getJSONObject(0).getString("coupon_id"));
		// The pay screen built from that intent shows the amount and the coupon's value.
		KaiTongActivity kaitong = Robolectric.buildActivity(KaiTongActivity.class, pay).setup().get();
		assertEquals("2930.00元", text(kaitong, R.id.jine));
		assertEquals("50.00元优惠券", text(kaitong, R.id.youhuiquan));

		// Tapping the row itself opens the course detail, again carrying the coupon.
		list(unpaid).performItemClick(null, 1, 0);
		Intent course = nextStarted(orders);
		assertEquals(KechengDetailsActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("1", course.getStringExtra("coupon_id"));

		row(unpaid, 0).findViewById(R.id.quxiao).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Only the positive button cancels. Afterwards the row, the empty view, the in-memory
		// order count and the server's order_num must all agree.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "取消订单成功!".equals(lastToast()) && rows(unpaid) == 0);
		assertEquals(View.VISIBLE, unpaid.getView().findViewById(R.id.empty).getVisibility());
		assertEquals("2", Constants.currentUser.getOrderNum());
		assertEquals(2, api("a=getuserinfo&token=" + token()).getJSONObject("data").getInt("order_num"));
	}

	@Test
	public void unpaidOrdersComeInPagesAndTheEmptyViewReloads() throws Exception {
		storeToken(signIn("13900000000", "654321"));
		OrderActivity orders = open(1);
		Fragment unpaid = tab(orders, "qbkc");
		View empty = unpaid.getView().findViewById(R.id.empty);
		// The second user starts with no unpaid orders, so the empty view appears first.
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		// Seven orders are more than one page, and the first load shows only 5 of them.
		for (int c = 1; c <= 7; c++) {
			api("a=toBuy&c_id=" + c + "&token=" + token());
		}
		empty.performClick();
		waitFor(() -> rows(unpaid) == 5);
		assertEquals("商务英语口语\n", rowText(unpaid, 0, R.id.c_name));
		ListView l = list(unpaid);
		// The last position of the full adapter is the load-more footer. Clicking it fetches the
		// remaining 2, and once all 7 are in, the footer is removed.
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
		waitFor(() -> rows(unpaid) == 7);
		assertEquals(0, l.getFooterViewsCount());
		((MyCustomListView.OnRefreshListener) unpaid).onRefresh();
		waitFor(() -> rows(unpaid) == 5);
	}

	@Test
	public void withoutTheServerBothTabsShowTheNoNetworkView() throws Exception {
		storeToken(signIn("13800000000", "123456"));
		// The sign-in happens before the stop, so a token is stored and only the network is
		// missing.
		server.stop();
		OrderActivity orders = open(0);
		Fragment paid = tab(orders, "rmkc");
		waitFor(() -> list(paid).getEmptyView() == paid.getView().findViewById(R.id.net_disabled));
		orders.findViewById(R.id.qbkc).performClick();
		Fragment unpaid = tab(orders, "qbkc");
		waitFor(() -> list(unpaid).getEmptyView() == unpaid.getView().findViewById(R.id.net_disabled));
		// The no-network view stays clickable so the user can retry.
		assertTrue(unpaid.getView().findViewById(R.id.net_disabled).isClickable());
		// The server is restarted on the same port for the tests that follow.
		server = stubserver.StubServer.start(8084);
	}
}
