/*
 * Callback for API requests that discards both the success data and the error code.
 */
package com.elledor.wmt_education.play;

import com.elledor.wmt_education.data.ApiRequest;

class ResultListenerAdapter implements ApiRequest.ResultCallback {
  final MediaPlayActivity activity;

  ResultListenerAdapter(MediaPlayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Object data) {
    // no-op
  }

  @Override
  public void onError(int errorCode) {
    // no-op
  }
}
