/*
 * Downloads a file in the background into update.apk on external storage, replacing any earlier
 * copy, while a non-cancelable horizontal dialog shows the percentage. The dialog is created in
 * onPreExecute and then used by the later callbacks. On success the file is opened with the APK
 * MIME type; on failure a toast is shown.
 */
package com.elledor.wmt_education.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update APK from url to external storage with a progress dialog, then opens it
 * for installing.
 */
public class CacheClearTask extends AsyncTask<Void, Integer, File> {
	private final String url;
	private final Context context;
	private ProgressDialog dialog;

	public CacheClearTask(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("正在下载更新");
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected File doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// This is -1 when the server sends no length. In that case no progress is published
			// and the bar stays at 0.
			int total = conn.getContentLength();
			File file = new File(Environment.getExternalStorageDirectory(), "update.apk");
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				count += n;
				if (total > 0) {
					// The long cast keeps count * 100 from overflowing int past about 21 MB. For
					// example, 5,000,000 of 20,000,000 bytes gives 25.
					publishProgress((int) ((long) count * 100 / total));
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one partway through the download, ends as null, which
			// onPostExecute reports with a toast.
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		dialog.dismiss();
		if (file == null) {
			AppUtil.showToast(context, "下载失败");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because context may be a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
