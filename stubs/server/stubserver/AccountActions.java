// Stands for the school's backend (api.php), a stand-in: account actions (sign-in, third-party
// sign-in, SMS codes, register, password reset and change, profile, avatar upload, feedback).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountActions {

	static void register(StubServer s) {
		State st = s.state;
		s.actions.put("login", req -> {
			JSONObject u = st.userByMobile(req.param("mobile"));
			if (u == null) {
				throw new StubServer.ApiError("该手机号未注册");
			}
			if (!u.getString("password").equals(req.param("password"))) {
				throw new StubServer.ApiError("密码错误");
			}
			return signedIn(st, u);
		});
		s.actions.put("openlogin", req -> {
			if (req.param("openid").isEmpty()) {
				throw new StubServer.ApiError("第三方登录失败");
			}
			JSONObject u = null;
			for (JSONObject o : st.users) {
				if (o.optString("openid").equals(req.param("openid"))) {
					u = o;
				}
			}
			if (u == null) {
				u = newUser(st, "", "");
				u.put("openid", req.param("openid"));
				u.put("nicheng", req.param("nickname"));
				u.put("pic", req.param("headimgurl"));
			}
			return signedIn(st, u);
		});
		s.actions.put("getMobilecode", req -> {
			String mobile = checkMobile(req.param("mobile"));
			if (st.userByMobile(mobile) != null) {
				throw new StubServer.ApiError("该手机号已注册");
			}
			return issueCode(st, mobile);
		});
		s.actions.put("getPwdMobilecode", req -> {
			String mobile = checkMobile(req.param("mobile"));
			if (st.userByMobile(mobile) == null) {
				throw new StubServer.ApiError("该手机号未注册");
			}
			return issueCode(st, mobile);
		});
		s.actions.put("register", req -> {
			String mobile = checkMobile(req.param("mobile"));
			if (st.userByMobile(mobile) != null) {
				throw new StubServer.ApiError("该手机号已注册");
			}
			checkCode(st, mobile, req.param("code"));
			String password = checkPassword(req.param("password"));
			st.codes.remove(mobile);
			return signedIn(st, newUser(st, mobile, password));
		});
		s.actions.put("getPwd", req -> {
			JSONObject u = st.userByMobile(req.param("mobile"));
			if (u == null) {
				throw new StubServer.ApiError("该手机号未注册");
			}
			checkCode(st, u.getString("mobile"), req.param("sms_code"));
			u.put("password", checkPassword(req.param("password")));
			st.codes.remove(u.getString("mobile"));
			return new JSONObject();
		});
		s.actions.put("getuserinfo", req -> st.userJson(st.user(req)));
		s.actions.put("updateUserinfo", req -> {
			JSONObject u = st.user(req);
			for (String k : new String[] {"nicheng", "name", "sex", "age", "qq", "email"}) {
				if (req.has(k)) {
					u.put(k, req.param(k).trim());
				}
			}
			return st.userJson(u);
		});
		s.actions.put("changePwd", req -> {
			JSONObject u = st.user(req);
			if (!u.getString("password").equals(req.param("old_password"))) {
				throw new StubServer.ApiError("原密码错误");
			}
			u.put("password", checkPassword(req.param("new_password")));
			return new JSONObject();
		});
		s.actions.put("uploadface", req -> {
			JSONObject u = st.user(req);
			byte[] file = req.files.get("file");
			if (file == null || file.length == 0) {
				throw new StubServer.ApiError("请选择要上传的图片");
			}
			String name = "upload/face_" + u.getInt("id") + "_" + (st.uploads.size() + 1) + ".jpg";
			st.uploads.put(name, file);
			u.put("pic", name);
			return new JSONObject().put("savename", st.fileUrl(name));
		});
		s.actions.put("feedback", req -> {
			// Signed-out users may send feedback; a token, when sent, must name a user.
			JSONObject u = req.param("token").isEmpty() ? null : st.user(req);
			if (req.param("content").trim().isEmpty()) {
				throw new StubServer.ApiError("反馈内容不能为空");
			}
			st.feedbacks.add(new JSONObject().put("uid", u == null ? 0 : u.getInt("id"))
					.put("content", req.param("content")).put("time", State.now()));
			return new JSONObject();
		});
	}

	/** A new token for the user, answered with the user's fields. */
	private static JSONObject signedIn(State st, JSONObject u) throws Exception {
		return st.userJson(u).put("token", st.newToken(u));
	}

	private static JSONObject newUser(State st, String mobile, String password) throws Exception {
		JSONObject u = new JSONObject();
		u.put("id", st.nextId(st.users));
		u.put("mobile", mobile);
		u.put("password", password);
		for (String k : new String[] {"name", "nicheng", "pic", "age", "sex", "email", "qq"}) {
			u.put(k, "");
		}
		u.put("points", 0);
		u.put("favs", new JSONArray());
		st.users.add(u);
		return u;
	}

	private static String checkMobile(String mobile) throws StubServer.ApiError {
		mobile = mobile.trim();
		if (!mobile.matches("1\\d{10}")) {
			throw new StubServer.ApiError("请输入正确的手机号");
		}
		return mobile;
	}

	private static String checkPassword(String password) throws StubServer.ApiError {
		if (password.trim().length() < 6) {
			throw new StubServer.ApiError("密码不能少于6位");
		}
		return password;
	}

	private static JSONObject issueCode(State st, String mobile) {
		String code = String.format("%06d", st.random.nextInt(1000000));
		st.codes.put(mobile, code);
		// No SMS is sent: the code only goes to this server's console, so a tester must read it
		// from there.
		System.out.println("[stubserver] SMS code for " + mobile + ": " + code);
		return new JSONObject();
	}

	private static void checkCode(State st, String mobile, String code) throws StubServer.ApiError {
		if (code.trim().isEmpty() || !code.trim().equals(st.codes.get(mobile))) {
			throw new StubServer.ApiError("验证码错误");
		}
	}
}
