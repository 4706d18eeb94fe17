// Stands for the school's backend (api.php), a stand-in: orders (buy, list, cancel) and coupons
// (list, check a code). Payment itself happens at Alipay/WeChat, whose stand-ins answer unpaid.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ShopActions {

	static void register(StubServer s) {
		State st = s.state;
		s.actions.put("toBuy", req -> {
			// Creates the user's unpaid order for the course, or reuses the one there is.
			// coupon_id: the coupon to apply; empty or "0", the order has none; absent, the order
			// keeps the coupon it has.
			JSONObject u = st.user(req);
			int uid = u.getInt("id");
			JSONObject c = st.courseOrFail(req.param("c_id"));
			if (st.paidOrder(uid, c.getString("c_id")) != null) {
				throw new StubServer.ApiError("您已购买该课程");
			}
			JSONObject order = null;
			for (JSONObject o : st.userOrders(uid, 1)) {
				if (o.getString("c_id").equals(c.getString("c_id"))) {
					order = o;
				}
			}
			String couponId = req.param("coupon_id");
			if (!req.has("coupon_id")) {
				couponId = order == null ? "" : order.getString("coupon_id");
			} else if (couponId.isEmpty() || couponId.equals("0")) {
				couponId = "";
			} else {
				usableCoupon(st, uid, st.coupon(couponId));
				for (JSONObject o : st.userOrders(uid, 1)) {
					if (o != order && o.getString("coupon_id").equals(couponId)) {
						throw new StubServer.ApiError("该优惠券已用于其他订单");
					}
				}
			}
			if (order == null) {
				order = new JSONObject();
				int id = st.nextId(st.orders);
				order.put("id", id);
				order.put("uid", uid);
				order.put("c_id", c.getString("c_id"));
				order.put("order_sn", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%03d", id));
				order.put("paid", false);
				order.put("order_time", State.now());
				st.orders.add(order);
			}
			order.put("coupon_id", couponId);
			return st.orderJson(order);
		});
		s.actions.put("myOrders", req -> {
			// type 1: unpaid orders, type 2: paid orders.
			JSONObject u = st.user(req);
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject o : st.userOrders(u.getInt("id"), req.param("type").equals("2") ? 2 : 1)) {
				list.add(st.orderJson(o));
			}
			return State.page(list, req);
		});
		s.actions.put("cancellOrder", req -> {
			JSONObject u = st.user(req);
			for (JSONObject o : st.userOrders(u.getInt("id"), 0)) {
				if (String.valueOf(o.getInt("id")).equals(req.param("order_id"))) {
					if (o.optBoolean("paid")) {
						throw new StubServer.ApiError("已支付的订单不能取消");
					}
					st.orders.remove(o);
					return new JSONObject().put("order_num", st.userOrders(u.getInt("id"), 0).size());
				}
			}
			throw new StubServer.ApiError("订单不存在");
		});
		s.actions.put("getCoupons", req -> {
			// The user's coupons that are neither used nor expired.
			JSONObject u = st.user(req);
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : st.coupons) {
				if (c.getInt("uid") == u.getInt("id") && !st.couponUsed(c) && !st.couponExpired(c)) {
					list.add(st.couponJson(c));
				}
			}
			return new JSONObject().put("coupons", new JSONArray(list));
		});
		s.actions.put("checkCoupon", req -> {
			JSONObject u = st.user(req);
			JSONObject found = null;
			for (JSONObject c : st.coupons) {
				if (c.getString("card_number").equalsIgnoreCase(req.param("card_number").trim())) {
					found = c;
				}
			}
			return st.couponJson(usableCoupon(st, u.getInt("id"), found));
		});
	}

	private static JSONObject usableCoupon(State st, int uid, JSONObject coupon) throws Exception {
		if (coupon == null || coupon.getInt("uid") != uid) {
			throw new StubServer.ApiError("优惠券号码无效");
		}
		if (st.couponUsed(coupon)) {
			throw new StubServer.ApiError("该优惠券已使用");
		}
		if (st.couponExpired(coupon)) {
			throw new StubServer.ApiError("该优惠券已过期");
		}
		return coupon;
	}
}
