/*
 * Turns the playInfo answer into a play request: a status of 1 with a data.url hands that url to
 * the activity's startPlay, and every other outcome, parse failures included, becomes one
 * INVALID_REQUEST message to the activity's errorHandler.
 */
package com.elledor.wmt_education.play;

import com.bokecc.sdk.mobile.exception.ErrorCode;

import org.json.JSONObject;

/** 解析播放信息（playInfo），把视频地址交给播放页面 */
class VideoInfoLoader {
  final MediaPlayActivity activity;

  VideoInfoLoader(MediaPlayActivity activity) {
    this.activity = activity;
  }

  /**
   * Runs on HttpFetchTask's thread. The answer is {"status":1,"data":{"url":...}}; the url is
   * played on the UI thread, any other answer shows the error dialog.
   */
  void onContentLoaded(String content) {
    try {
      JSONObject json = new JSONObject(content);
      if (json.getInt("status") == 1) {
        final String url = json.getJSONObject("data").getString("url");
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            activity.startPlay(url);
          }
        });
        return;
      }
    } catch (Exception e) {
      // handled below
    }
    // Reached for any status other than 1, and for malformed JSON or a missing key.
    activity.errorHandler.sendEmptyMessage(ErrorCode.INVALID_REQUEST.Value());
  }
}
