// Stands for the school's backend (api.php), a stand-in: catalogue, course outline, favourites,
// my courses, study records and the lesson videos (definitions, bytes, play address).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers the course actions on the server's action map. Each action is a lambda that reads
 * request parameters, looks up or changes the shared State, and returns JSON or raw bytes. Actions
 * that need a login call st.user, which throws ApiError without a valid token. The course outline
 * and course info use userOrNull instead, so an anonymous caller still gets an answer with the
 * purchase fields zeroed. Favourites live in each user's favs array and progress in st.study.
 * Learn percent, the myCourses order and lesson matching are all worked out from those records on
 * each call.
 */
class CourseActions {

	static void register(StubServer s) {
		State st = s.state;
		s.actions.put("getHotCourses", req -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : st.courses) {
				list.add(st.courseBrief(c));
			}
			return State.page(list, req);
		});
		s.actions.put("getCourseMenu", req -> {
			// Without c_id it answers the categories: [{pid,pclassname,childs:[{cid,classname}]}], each cid a course's c_id.
			if (req.param("c_id").isEmpty()) {
				// Re-parsing the seeded text returns a new array, so nothing done to the answer
				// reaches State.
				return new JSONArray(st.categories.toString());
			}
			JSONObject c = st.courseOrFail(req.param("c_id"));
			JSONObject u = st.userOrNull(req);
			JSONObject paid = u == null ? null : st.paidOrder(u.getInt("id"), c.getString("c_id"));
			JSONObject o = new JSONObject();
			o.put("c_id", c.getString("c_id"));
			o.put("c_name", c.getString("c_name"));
			o.put("c_hours", c.getString("c_hours"));
			// start is the paid order's time in epoch seconds, or 0 for an anonymous or unpaid
			// caller.
			long start = paid == null ? 0 : State.epoch(paid.getString("order_time"));
			o.put("order_time", (int) start);
			o.put("starttime", (int) start);
			// valid_days is turned into seconds with a long multiplier; for example, 30 days add
			// 2592000 to start.
			o.put("endtime", paid == null ? 0 : (int) (start + c.getInt("valid_days") * 86400L));
			o.put("time", c.getInt("valid_days"));
			o.put("time_control", paid == null ? 0 : 1);
			// Before purchase this is the plain duration, e.g. "30天"; after purchase it is the
			// computed expiry day.
			o.put("grade_hours", paid == null ? c.getInt("valid_days") + "天" : st.expiry(paid, c));
			int total = st.lessons(c).size();
			int learnt = u == null ? 0 : studied(st, u.getInt("id"), c).size();
			// The percent is rounded down: 3 studied lessons out of 7 give 300/7 = 42, so "42%". A
			// course with no lessons gives "0%" rather than dividing by zero.
			o.put("learn_percent", (total == 0 ? 0 : learnt * 100 / total) + "%");
			o.put("menus", new JSONArray(c.getJSONArray("menus").toString()));
			return o;
		});
		s.actions.put("getCourseInfo", req -> {
			JSONObject c = st.courseOrFail(req.param("c_id"));
			JSONObject u = st.userOrNull(req);
			JSONObject paid = u == null ? null : st.paidOrder(u.getInt("id"), c.getString("c_id"));
			JSONObject o = st.courseBrief(c);
			// Unless full_info is "1", a text longer than 20 chars keeps its first 20 chars plus
			// "…"; for example, a 25-char desc comes back as 21 chars.
			boolean full = req.param("full_info").equals("1");
			for (String k : new String[] {"desc", "object", "aim", "teacher"}) {
				String text = c.getString(k);
				o.put(k, full || text.length() <= 20 ? text : text.substring(0, 20) + "…");
			}
			if (paid != null) {
				o.put("expire_time", st.expiry(paid, c));
			}
			o.put("has_buy", paid == null ? "0" : "1");
			o.put("url", st.apiUrl("m=server&a=siteinfo&id=19"));
			o.put("tel", st.tel);
			// The preview video is the first lesson's, so this action needs a course whose menus
			// hold at least one lesson.
			o.put("video", st.lessons(c).get(0).getString("video"));
			return o;
		});
		s.actions.put("addFav", req -> {
			JSONObject u = st.user(req);
			String cId = st.courseOrFail(req.param("c_id")).getString("c_id");
			JSONArray favs = u.getJSONArray("favs");
			// Duplicates are refused, so each c_id sits in favs at most once and fav_num counts
			// distinct courses.
			if (indexOf(favs, cId) >= 0) {
				throw new StubServer.ApiError("您已收藏过该课程");
			}
			favs.put(cId);
			return new JSONObject().put("fav_num", favs.length());
		});
		s.actions.put("delFav", req -> {
			JSONObject u = st.user(req);
			JSONArray favs = u.getJSONArray("favs");
			// Unlike addFav, this does not check that the course exists; only membership in favs
			// matters.
			int i = indexOf(favs, req.param("c_id"));
			if (i < 0) {
				throw new StubServer.ApiError("您没有收藏该课程");
			}
			favs.remove(i);
			return new JSONObject().put("fav_num", favs.length());
		});
		s.actions.put("myFav", req -> {
			JSONArray favs = st.user(req).getJSONArray("favs");
			List<JSONObject> list = new ArrayList<>();
			// Reading favs backwards lists the most recently added favourite first.
			for (int i = favs.length() - 1; i >= 0; i--) {
				list.add(st.courseBrief(st.course(favs.getString(i))));
			}
			return State.page(list, req);
		});
		s.actions.put("myAllCourses", req -> {
			JSONObject u = st.user(req);
			List<JSONObject> list = new ArrayList<>();
			// Type 2 gives paid orders, newest first. Each row's expire_time is replaced with the
			// real expiry day.
			for (JSONObject order : st.userOrders(u.getInt("id"), 2)) {
				JSONObject c = st.course(order.getString("c_id"));
				list.add(st.courseBrief(c).put("expire_time", st.expiry(order, c)));
			}
			return State.page(list, req);
		});
		s.actions.put("myCourses", req -> {
			// The courses the user studied, the latest studied first.
			JSONObject u = st.user(req);
			List<JSONObject> list = new ArrayList<>();
			Set<String> seen = new HashSet<>();
			// Walking the records backwards and keeping only the first record seen for each c_id
			// yields every course once, placed by its latest record.
			for (int i = st.study.size() - 1; i >= 0; i--) {
				JSONObject r = st.study.get(i);
				if (r.getInt("uid") == u.getInt("id") && seen.add(r.getString("c_id"))) {
					JSONObject c = st.course(r.getString("c_id"));
					JSONObject paid = st.paidOrder(u.getInt("id"), r.getString("c_id"));
					JSONObject row = st.courseBrief(c);
					// Without a paid order, the row keeps courseBrief's duration text as
					// expire_time.
					if (paid != null) {
						row.put("expire_time", st.expiry(paid, c));
					}
					list.add(row);
				}
			}
			return State.page(list, req);
		});
		s.actions.put("addStudyRecord", req -> {
			JSONObject u = st.user(req);
			JSONObject c = st.courseOrFail(req.param("c_id"));
			// vid may be either a lesson id or a video id (see lesson); the record stores it
			// exactly as given.
			if (lesson(st, c, req.param("vid")) == null) {
				throw new StubServer.ApiError("课时不存在");
			}
			st.study.add(new JSONObject().put("uid", u.getInt("id")).put("c_id", c.getString("c_id"))
					.put("pid", req.param("pid")).put("vid", req.param("vid")).put("time", State.now()));
			return new JSONObject();
		});
		s.actions.put("videoDefinitions", req -> {
			if (st.lessonByVideo(req.param("vid")) == null) {
				throw new StubServer.ApiError("视频不存在");
			}
			// The answer is the same seeded definition set for every known video.
			return new JSONObject(st.definitions.toString());
		});
		s.actions.put("videoFile", req -> {
			if (st.lessonByVideo(req.param("vid")) == null || !st.definitions.has(req.param("definition"))) {
				// This action answers a plain-text 404 body instead of throwing ApiError like the
				// JSON actions do.
				return new StubServer.Raw(404, "text/plain; charset=utf-8", "视频不存在".getBytes(StandardCharsets.UTF_8));
			}
			return new StubServer.Raw(200, "application/octet-stream", video(req.param("vid"), req.num("definition", 10)));
		});
		s.actions.put("playInfo", req -> {
			if (st.lessonByVideo(req.param("vid")) == null) {
				throw new StubServer.ApiError("视频不存在");
			}
			// This picks the numerically largest definition key: keys "10" and "20" give 20. With
			// no keys, best stays 0.
			int best = 0;
			for (Iterator<String> it = st.definitions.keys(); it.hasNext();) {
				best = Math.max(best, Integer.parseInt(it.next()));
			}
			String url = st.apiUrl("a=videoFile&vid=" + req.param("vid") + "&definition=" + best);
			return new JSONObject().put("url", url);
		});
	}

	/**
	 * This is a linear search by optString, so a numeric entry is compared as its text. It gives
	 * -1 when the value is absent.
	 */
	private static int indexOf(JSONArray a, String v) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optString(i).equals(v)) {
				return i;
			}
		}
		return -1;
	}

	/** The course's lesson named by its id or its video id, or null. */
	private static JSONObject lesson(State st, JSONObject c, String vid) throws Exception {
		for (JSONObject l : st.lessons(c)) {
			// Matching either the numeric id as text or the video id lets records saved with
			// either kind of vid count.
			if (String.valueOf(l.getInt("id")).equals(vid) || l.getString("video").equals(vid)) {
				return l;
			}
		}
		return null;
	}

	/** The lesson ids of the course the user has a study record for. */
	private static Set<Integer> studied(State st, int uid, JSONObject c) throws Exception {
		// Using a set means repeated records for one lesson count once. Records whose vid matches
		// no lesson are skipped.
		Set<Integer> out = new HashSet<>();
		for (JSONObject r : st.study) {
			if (r.getInt("uid") == uid && r.getString("c_id").equals(c.getString("c_id"))) {
				JSONObject l = lesson(st, c, r.getString("vid"));
				if (l != null) {
					out.add(l.getInt("id"));
				}
			}
		}
		return out;
	}

	/** Bytes standing for a lesson video: 4 KB per 10 of definition, the same on every call. */
	static byte[] video(String vid, int definition) {
		// The length is 4096 times definition/10, with at least one block: definition 20 gives
		// 8192 bytes, and 5 gives 4096.
		byte[] b = new byte[4096 * Math.max(1, definition / 10)];
		byte[] head = ("STUB-VIDEO " + vid + " " + definition + "\n").getBytes(StandardCharsets.UTF_8);
		// The seed depends only on vid and definition, so the same pair always yields the same
		// bytes after the text header.
		int seed = vid.hashCode() + definition;
		for (int i = 0; i < b.length; i++) {
			b[i] = i < head.length ? head[i] : (byte) (seed + i * 7);
		}
		return b;
	}
}
