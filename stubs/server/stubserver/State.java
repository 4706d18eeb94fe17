// Stands for the school's backend (api.php), a stand-in: its in-memory data (accounts, tokens, SMS
// codes, catalogue, orders, coupons, messages, uploads), seeded from seed.json on the classpath.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all backend data in memory, loaded once from seed.json by the constructor, plus the
 * lookups and JSON shapes the action classes share. The lists hold the parsed JSONObjects
 * themselves, so actions edit records in place (favs, is_read, coupon_id) and add or remove rows
 * directly. A token names a user only after newToken has put it in tokens. Some facts are
 * recomputed on every call rather than stored: a coupon counts as used when a paid order names it,
 * and an order's price, discount and expiry come from its course and coupon.
 */
class State {
	/**
	 * Order and study times are stored in this minute-precision pattern, and epoch and expiry
	 * parse them back with it.
	 */
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/**
	 * Because this pattern sorts as text in date order, couponExpired can compare days as strings.
	 */
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	/** Page size of every paged list when the request names none. */
	static final int PAGESIZE = 5;

	final String base;
	/**
	 * This is used only by newToken.
	 */
	final SecureRandom random = new SecureRandom();
	final JSONObject client, share, definitions, pics;
	final String tel;
	final JSONArray splash, categories;
	final List<JSONObject> courses, users, coupons, orders, study, messages, articles;
	final List<JSONObject> feedbacks = new ArrayList<>();
	final Map<String, Integer> tokens = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();

	State(String base) {
		this.base = base;
		// The resource is looked up beside StubServer's class. If it is missing, in is null, and
		// the resulting NullPointerException is not one of the caught types.
		try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
			JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			client = seed.getJSONObject("client");
			share = seed.getJSONObject("share");
			definitions = seed.getJSONObject("definitions");
			pics = seed.getJSONObject("pics");
			tel = seed.getString("tel");
			splash = seed.getJSONArray("splash");
			categories = seed.getJSONArray("categories");
			courses = list(seed, "courses");
			users = list(seed, "users");
			coupons = list(seed, "coupons");
			orders = list(seed, "orders");
			study = list(seed, "study");
			messages = list(seed, "messages");
			articles = list(seed, "articles");
		} catch (IOException | JSONException e) {
			// An unreadable file or any missing key stops construction.
			throw new IllegalStateException("seed.json unreadable", e);
		}
	}

	/**
	 * The list holds the very objects inside the parsed seed, not copies.
	 */
	private static List<JSONObject> list(JSONObject seed, String key) throws JSONException {
		JSONArray a = seed.getJSONArray(key);
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	/** Absolute URL of a file under /files/, or the value as it is when already absolute. */
	String fileUrl(String name) {
		// Null and empty both give "", and anything containing "://" passes through unchanged; any
		// other name is appended after base and "files/".
		if (name == null || name.isEmpty() || name.contains("://")) {
			return name == null ? "" : name;
		}
		return base + "files/" + name;
	}

	String apiUrl(String query) {
		return base + "api.php?" + query;
	}

	static String money(double v) {
		// Locale.US keeps a dot as the decimal separator: 12.5 gives "12.50".
		return String.format(Locale.US, "%.2f", v);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static long epoch(String time) {
		// The time is read in the system's default zone.
		return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	/**
	 * The result is the largest id plus one, or 1 for an empty list. A removed top id comes back:
	 * with ids 1, 2, 3 and order 3 cancelled, the next id is 3 again.
	 */
	int nextId(List<JSONObject> list) {
		int max = 0;
		for (JSONObject o : list) {
			max = Math.max(max, o.optInt("id"));
		}
		return max + 1;
	}

	// ---- accounts

	JSONObject userByMobile(String mobile) {
		for (JSONObject u : users) {
			// The isEmpty check stops an empty mobile from matching users with no mobile, since
			// optString gives "" for those.
			if (u.optString("mobile").equals(mobile) && !mobile.isEmpty()) {
				return u;
			}
		}
		return null;
	}

	JSONObject userById(int id) {
		for (JSONObject u : users) {
			if (u.optInt("id") == id) {
				return u;
			}
		}
		return null;
	}

	/** The user the request's token names, or null. */
	JSONObject userOrNull(StubServer.Req req) {
		// A token that is absent or never issued by newToken finds no id, so the result is null.
		Integer id = tokens.get(req.param("token"));
		return id == null ? null : userById(id);
	}

	/** The user the request's token names; refuses an unknown or absent token. */
	JSONObject user(StubServer.Req req) throws StubServer.ApiError {
		JSONObject u = userOrNull(req);
		if (u == null) {
			throw new StubServer.ApiError("请先登录");
		}
		return u;
	}

	String newToken(JSONObject user) {
		// The token is 16 random bytes written as 32 hex chars.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			sb.append(String.format("%02x", random.nextInt(256)));
		}
		// Each call adds a token, so one user can hold several valid tokens at once.
		tokens.put(sb.toString(), user.optInt("id"));
		return sb.toString();
	}

	/** The user JSON getuserinfo answers. */
	JSONObject userJson(JSONObject u) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", u.getInt("id"));
		for (String k : new String[] {"name", "nicheng", "age", "sex", "mobile", "email", "qq"}) {
			o.put(k, u.optString(k));
		}
		o.put("pic", fileUrl(u.optString("pic")));
		o.put("points", u.optInt("points"));
		// order_num counts paid and unpaid orders together.
		o.put("order_num", userOrders(u.getInt("id"), 0).size());
		o.put("fav_num", u.getJSONArray("favs").length());
		return o;
	}

	// ---- catalogue

	JSONObject course(String cId) {
		for (JSONObject c : courses) {
			if (c.optString("c_id").equals(cId)) {
				return c;
			}
		}
		return null;
	}

	JSONObject courseOrFail(String cId) throws StubServer.ApiError {
		JSONObject c = course(cId);
		if (c == null) {
			throw new StubServer.ApiError("课程不存在");
		}
		return c;
	}

	/** The fields of a course row in the lists (hot courses, favourites). */
	JSONObject courseBrief(JSONObject c) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("c_id", c.getString("c_id"));
		o.put("c_name", c.getString("c_name"));
		o.put("c_img", fileUrl(c.getString("c_img")));
		o.put("c_hours", c.getString("c_hours"));
		// This is duration text, e.g. 30 gives "30天"; callers that know of a paid order overwrite
		// it with the real day.
		o.put("expire_time", c.getInt("valid_days") + "天");
		o.put("market_price", money(c.getDouble("market_price")));
		o.put("vip_price", money(c.getDouble("vip_price")));
		return o;
	}

	/** Every lesson of a course, each {id,kj_name,video} with its chapter's id as "pid". */
	List<JSONObject> lessons(JSONObject c) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray menus = c.getJSONArray("menus");
		for (int i = 0; i < menus.length(); i++) {
			JSONArray slist = menus.getJSONObject(i).getJSONArray("slist");
			for (int j = 0; j < slist.length(); j++) {
				// Each lesson is a copy carrying its chapter id, so adding pid does not change the
				// seeded menus.
				out.add(new JSONObject(slist.getJSONObject(j).toString()).put("pid", menus.getJSONObject(i).getInt("id")));
			}
		}
		return out;
	}

	JSONObject lessonByVideo(String vid) throws JSONException {
		for (JSONObject c : courses) {
			for (JSONObject l : lessons(c)) {
				// If two courses share a video id, the first course in the list wins.
				if (l.getString("video").equals(vid)) {
					return l;
				}
			}
		}
		return null;
	}

	// ---- orders and coupons

	/** The user's orders: paid 1 unpaid only, 2 paid only, 0 all; newest first. */
	List<JSONObject> userOrders(int uid, int type) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : orders) {
			boolean paid = o.optBoolean("paid");
			// (type == 2) == paid keeps paid orders for 2 and unpaid ones for 1; any other
			// non-zero type acts like 1.
			if (o.optInt("uid") == uid && (type == 0 || (type == 2) == paid)) {
				// Inserting at the front reverses the stored order, so rows appended later come
				// first.
				out.add(0, o);
			}
		}
		return out;
	}

	/** The user's paid order for the course, or null. */
	JSONObject paidOrder(int uid, String cId) {
		for (JSONObject o : userOrders(uid, 2)) {
			if (o.optString("c_id").equals(cId)) {
				return o;
			}
		}
		return null;
	}

	JSONObject coupon(String id) {
		for (JSONObject c : coupons) {
			if (c.optString("id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	boolean couponUsed(JSONObject coupon) {
		for (JSONObject o : orders) {
			// A coupon named only by unpaid orders still counts as unused.
			if (o.optBoolean("paid") && o.optString("coupon_id").equals(coupon.optString("id"))) {
				return true;
			}
		}
		return false;
	}

	boolean couponExpired(JSONObject coupon) {
		// The coupon stays valid through its expire day itself. A missing expire reads as "",
		// which sorts before any day and so counts as expired.
		return coupon.optString("expire").compareTo(LocalDateTime.now().format(DAY)) < 0;
	}

	JSONObject couponJson(JSONObject c) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", c.getString("id"));
		o.put("card_number", c.getString("card_number"));
		o.put("price", money(c.getDouble("price")));
		o.put("coupontime", "有效期至" + c.getString("expire"));
		return o;
	}

	/** An order row as myOrders and toBuy answer it. */
	JSONObject orderJson(JSONObject o) throws JSONException {
		JSONObject c = course(o.getString("c_id"));
		JSONObject out = courseBrief(c);
		double price = c.getDouble("vip_price");
		JSONObject coupon = coupon(o.optString("coupon_id"));
		// The discount is capped at the price: vip_price 80 with a 100 coupon gives coupon_pay
		// "80.00" and money "0.00".
		double couponPay = coupon == null ? 0 : Math.min(price, coupon.getDouble("price"));
		out.put("id", String.valueOf(o.getInt("id")));
		out.put("order_sn", o.getString("order_sn"));
		out.put("fact_price", money(price));
		out.put("coupon_pay", money(couponPay));
		// A stored coupon_id that no longer matches any coupon is answered as "".
		out.put("coupon_id", coupon == null ? "" : coupon.getString("id"));
		out.put("money", money(price - couponPay));
		out.put("order_time", o.getString("order_time"));
		return out;
	}

	/** Expiry day of a bought course: the paid order's day plus the course's valid days. */
	String expiry(JSONObject paidOrder, JSONObject course) throws JSONException {
		// The day part of order_time plus valid_days: an order placed on day D with 30 valid days
		// expires on D+30, and the clock time is dropped.
		return LocalDateTime.parse(paidOrder.getString("order_time"), TIME)
				.plusDays(course.getInt("valid_days")).format(DAY);
	}

	// ---- paging

	/** {page_count,pagesize,list} of one page (1-based); list is "" when the page is empty. */
	static JSONObject page(List<JSONObject> all, StubServer.Req req) throws JSONException {
		int size = req.num("pagesize", PAGESIZE);
		// A page size of 0 or less falls back to PAGESIZE, which also prevents division by zero in
		// page_count.
		if (size <= 0) {
			size = PAGESIZE;
		}
		int page = Math.max(1, req.num("page", 1));
		JSONArray list = new JSONArray();
		// For example, 12 rows with size 5 give page_count (12+4)/5 = 3 and page 3 holds rows
		// 10–11. Page 4 is empty, so list becomes "".
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			list.put(all.get(i));
		}
		JSONObject out = new JSONObject();
		out.put("page_count", (all.size() + size - 1) / size);
		out.put("pagesize", size);
		out.put("list", list.length() == 0 ? "" : list);
		return out;
	}

	/** Bytes standing for update.apk. */
	byte[] apkBytes() {
		// The apk is 4096 bytes: a header naming the client ver, then a fixed pattern. It is
		// identical on every call while ver is unchanged.
		byte[] b = new byte[4096];
		byte[] head = ("STUB-APK " + client.optString("ver") + "\n").getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			b[i] = i < head.length ? head[i] : (byte) (i * 31);
		}
		return b;
	}
}
