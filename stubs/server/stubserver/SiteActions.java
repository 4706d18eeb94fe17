// Stands for the school's backend (api.php), a stand-in: splash pictures, client version, share
// text, the about articles and site pages (HTML), and each user's messages.
package stubserver;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers the site actions. Splash pictures, client version and share text are built from seed
 * values, with file names made absolute by fileUrl. Articles flagged as about are listed, and any
 * article can be served as an HTML page. Each user can list and delete their own messages. Only
 * the two message actions require a login via st.user.
 */
class SiteActions {

	static void register(StubServer s) {
		State st = s.state;
		s.actions.put("getjiazai", req -> {
			JSONArray pics = new JSONArray();
			for (int i = 0; i < st.splash.length(); i++) {
				// fileUrl leaves an entry that already contains "://" as it is.
				pics.put(new JSONObject().put("pic", st.fileUrl(st.splash.getString(i))));
			}
			return pics;
		});
		s.actions.put("getclientver", req -> new JSONObject().put("ver", st.client.getString("ver"))
				.put("desc", st.client.getString("desc")).put("url", st.fileUrl(st.client.getString("apk"))));
		s.actions.put("getShare", req -> new JSONObject().put("title", st.share.getString("title"))
				.put("content", st.share.getString("content")).put("pic", st.fileUrl(st.share.getString("pic")))
				.put("link", st.fileUrl(st.client.getString("apk"))));
		s.actions.put("getArtList", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject a : st.articles) {
				// Only articles flagged about are listed, each with a URL that leads back to the
				// siteinfo action.
				if (a.getBoolean("about")) {
					list.put(new JSONObject().put("id", a.getString("id")).put("title", a.getString("title"))
							.put("url", st.apiUrl("m=server&a=siteinfo&id=" + a.getString("id"))));
				}
			}
			return new JSONObject().put("list", list);
		});
		s.actions.put("siteinfo", req -> {
			for (JSONObject a : st.articles) {
				if (a.getString("id").equals(req.param("id"))) {
					// The page is built from the first article whose id matches; when nothing
					// matches, control falls through to the 404 page.
					String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.getString("title")
							+ "</title></head><body><h3>" + a.getString("title") + "</h3><p>" + a.getString("content")
							+ "</p></body></html>";
					return new StubServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				}
			}
			return new StubServer.Raw(404, "text/html; charset=utf-8", "<html><body>页面不存在</body></html>".getBytes(StandardCharsets.UTF_8));
		});
		s.actions.put("getMsgList", req -> {
			// Newest first; is_read tells whether an earlier list showed it, and listing marks it read.
			JSONObject u = st.user(req);
			JSONArray list = new JSONArray();
			for (int i = st.messages.size() - 1; i >= 0; i--) {
				JSONObject m = st.messages.get(i);
				if (m.getInt("uid") == u.getInt("id")) {
					// A copy is taken before is_read is set, so this answer shows the earlier
					// state and the next call shows "1".
					list.put(new JSONObject(m.toString()));
					m.put("is_read", "1");
				}
			}
			return new JSONObject().put("list", list);
		});
		s.actions.put("delAllMsg", req -> {
			JSONObject u = st.user(req);
			// This removes every message of the user and answers an empty object even when there
			// were none.
			st.messages.removeIf(m -> m.optInt("uid") == u.optInt("id"));
			return new JSONObject();
		});
	}
}
