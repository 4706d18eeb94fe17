// Stands for the school's backend (api.php): a stand-in that answers every action the app calls,
// with in-memory state seeded from seed.json. Loopback only; main() starts it alone.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.json.JSONObject;

public class StubServer {

	/** One action of api.php: returns the data of a status-1 answer, or a Raw answer. */
	interface Action {
		Object run(Req req) throws Exception;
	}

	/** A refused request: answered with status 0 and this Chinese info. */
	static class ApiError extends Exception {
		ApiError(String info) {
			super(info);
		}
	}

	/** An answer that is not the JSON envelope (HTML pages, video bytes). */
	static class Raw {
		final int code;
		final String type;
		final byte[] body;

		Raw(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	/** The request's parameters (query string, form or multipart fields) and uploaded files. */
	static class Req {
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, String> headers = new HashMap<>();

		String param(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		boolean has(String key) {
			return params.containsKey(key);
		}

		int num(String key, int def) {
			try {
				return Integer.parseInt(param(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private final HttpServer server;
	private final ExecutorService executor;
	final State state;
	final Map<String, Action> actions = new HashMap<>();

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		state = new State("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		AccountActions.register(this);
		CourseActions.register(this);
		ShopActions.register(this);
		SiteActions.register(this);
		server.createContext("/api.php", this::handleApi);
		server.createContext("/files/", this::handleFile);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	/** Starts the server on 127.0.0.1:port (0 picks a free port). */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The address the server listens on, e.g. http://127.0.0.1:8084/ */
	public String address() {
		return state.base;
	}

	/** The last SMS code issued for this mobile, or null. */
	public String smsCode(String mobile) {
		synchronized (state) {
			return state.codes.get(mobile);
		}
	}

	/** The feedback sent so far, each {uid,content,time} (uid 0 when signed out). */
	public List<JSONObject> feedbacks() {
		synchronized (state) {
			return new ArrayList<>(state.feedbacks);
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8084;
		StubServer s = start(port);
		System.out.println("stub server listening on " + s.address() + "api.php");
	}

	private void handleApi(HttpExchange ex) throws IOException {
		try {
			Req req = parse(ex);
			Action action = actions.get(req.param("a"));
			Object data;
			try {
				if (action == null) {
					throw new ApiError("未知的操作：" + req.param("a"));
				}
				synchronized (state) {
					data = action.run(req);
				}
			} catch (ApiError e) {
				JSONObject out = new JSONObject();
				out.put("status", 0);
				out.put("info", e.getMessage());
				send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (data instanceof Raw) {
				Raw raw = (Raw) data;
				sendRange(ex, raw, req.headers.get("range"));
				return;
			}
			JSONObject out = new JSONObject();
			out.put("status", 1);
			out.put("info", "操作成功");
			out.put("data", data == null ? new JSONObject() : data);
			send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void handleFile(HttpExchange ex) throws IOException {
		String name = URLDecoder.decode(ex.getRequestURI().getPath().substring("/files/".length()), "UTF-8");
		byte[] body;
		synchronized (state) {
			body = state.uploads.get(name);
			if (body == null && state.pics.has(name)) {
				body = png(Integer.parseInt(state.pics.optString(name), 16));
			} else if (body == null && name.equals(state.client.optString("apk"))) {
				body = state.apkBytes();
			}
		}
		if (body == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
				: "application/vnd.android.package-archive";
		sendRange(ex, new Raw(200, type, body), ex.getRequestHeaders().getFirst("Range"));
	}

	/** A 2x2 PNG of one colour. */
	static byte[] png(int rgb) throws IOException {
		BufferedImage img = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 2; x++) {
			for (int y = 0; y < 2; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Sends the bytes, or from the offset of a "Range: bytes=N-" header on (206), for resumed downloads. */
	private static void sendRange(HttpExchange ex, Raw raw, String range) throws IOException {
		int from = 0;
		if (range != null && raw.code == 200 && range.startsWith("bytes=")) {
			String start = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
			try {
				from = Math.min(Integer.parseInt(start.trim()), raw.body.length);
			} catch (NumberFormatException ignored) {
			}
		}
		if (from > 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (raw.body.length - 1) + "/" + raw.body.length);
			byte[] part = new byte[raw.body.length - from];
			System.arraycopy(raw.body, from, part, 0, part.length);
			send(ex, 206, raw.type, part);
		} else {
			send(ex, raw.code, raw.type, raw.body);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Reads query-string params, then a url-encoded or multipart body (its fields win). */
	private static Req parse(HttpExchange ex) throws IOException {
		Req req = new Req();
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null) {
			req.headers.put("range", range);
		}
		decodeForm(ex.getRequestURI().getRawQuery(), req.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			int b = type.indexOf("boundary=");
			String boundary = type.substring(b + 9).replace("\"", "");
			if (boundary.contains(";")) {
				boundary = boundary.substring(0, boundary.indexOf(';'));
			}
			parseMultipart(body, boundary.trim(), req);
		} else if (body.length > 0) {
			decodeForm(new String(body, StandardCharsets.UTF_8), req.params);
		}
		return req;
	}

	private static void decodeForm(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Req req) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // CRLF before the next boundary
			byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
			System.arraycopy(body, headerEnd + 4, data, 0, data.length);
			String name = headerParam(headers, "name");
			if (name != null) {
				if (headerParam(headers, "filename") != null) {
					req.files.put(name, data);
				} else {
					req.params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String headers, String key) {
		for (String part : headers.split("[;\r\n]")) {
			part = part.trim();
			if (part.startsWith(key + "=")) {
				return part.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
