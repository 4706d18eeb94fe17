/*
 * Runs one HTTP GET for a URL, passes the UTF-8 response body to the loader, and on any failure
 * posts a network error code to the activity's error handler, which shows the error dialog.
 */
package com.elledor.wmt_education.play;

import android.util.Log;

import com.bokecc.sdk.mobile.exception.ErrorCode;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/** HTTP GET 请求任务，结果交给加载器处理 */
class HttpFetchTask implements Runnable {
  final VideoInfoLoader loader;
  private final String url;

  HttpFetchTask(VideoInfoLoader loader, String url) {
    this.loader = loader;
    this.url = url;
  }

  @Override
  public void run() {
    try {
      HttpClient httpClient = new DefaultHttpClient();
      // This is the connection timeout in milliseconds; no read timeout is set here.
      httpClient.getParams().setParameter("http.connection.timeout", 5000);
      HttpGet httpGet = new HttpGet(url);
      HttpResponse httpResponse = httpClient.execute(httpGet);
      String content = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
      // Only reached when both the request and the body read succeed.
      loader.onContentLoaded(content);
    } catch (Exception e) {
      // On any failure, network or read, the error is logged and shown as a network error.
      Log.e("CCVideoViewDemo", "" + e.getMessage());
      loader.activity.errorHandler.sendEmptyMessage(ErrorCode.NETWORK_ERROR.Value());
    }
  }
}
