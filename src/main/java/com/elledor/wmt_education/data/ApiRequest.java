/*
 * Sends requests to the server's API and unwraps its status envelope. request posts form fields
 * asynchronously and routes the answer to a ResultCallback: data on success, a status code
 * otherwise, with an optional loading dialog around the call. uploadBitmap instead does a blocking
 * multipart POST over HttpURLConnection and returns the raw answer body.
 */
package com.elledor.wmt_education.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.elledor.wmt_education.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls to the server's api.php. Answers look like {"status":1,"info":"...","data":...}.
 */
public class ApiRequest {

	public interface ResultCallback {
		/**
		 * data is a JSONObject or a JSONArray.
		 */
		void onSuccess(Object data);

		/**
		 * status is the server's status, or -1 when no answer came.
		 */
		void onError(int status);
	}

	/**
	 * Posts params with AQuery. The key "show_loading" is not sent: it shows a LoadingDialog until
	 * the answer arrives.
	 */
	public static void request(final Context context, Map<String, String> params, AQuery aq,
			final ResultCallback callback) {
		// Removing the key both reads the flag and keeps it out of the posted fields. It changes
		// the caller's map, and any value, even an empty one, turns the dialog on.
		final LoadingDialog dialog = params.remove("show_loading") != null ? new LoadingDialog(context) : null;
		if (dialog != null) {
			dialog.show();
		}
		aq.ajax(Constants.apiUrl(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The dialog is closed before either callback runs, whatever the outcome.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A null body means the request failed or the answer was not JSON. It is reported
				// as -1, with no toast.
				if (json == null) {
					callback.onError(-1);
				} else if (json.optInt("status") == 1) {
					Object data = json.opt("data");
					// Callers may cast the result without a null check: a missing, null or scalar
					// data value becomes an empty JSONObject.
					callback.onSuccess(data instanceof JSONObject || data instanceof JSONArray ? data : new JSONObject());
				} else {
					// Any status other than 1 shows the server's info text first; a missing status
					// reads as 0.
					AppUtil.showToast(context, json.optString("info"));
					callback.onError(json.optInt("status"));
				}
			}
		});
	}

	/**
	 * Posts the bitmap as a JPEG in the multipart field "file", with params as plain fields, and
	 * returns the answer's body. Runs off the main thread.
	 */
	public static String uploadBitmap(Bitmap bitmap, String url, HashMap<String, String> params) throws Exception {
		// The timestamp keeps the boundary from matching earlier uploads. Each part starts with
		// "--" plus the boundary, and the body ends with the boundary followed by "--".
		String boundary = "----WMTBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> entry : params.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"avatar.jpg\""
				+ "\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		out.write(AppUtil.bitmapToJpegBytes(bitmap));
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		// getInputStream throws for an HTTP error status, so a failed upload surfaces as an
		// exception, not as a body.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			body.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}
}
