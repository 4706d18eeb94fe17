/*
 * Receives the result of the about-list request and stores the JSON array under "list" on the
 * activity's artList. Any failure, including a non-JSON result, is only logged, and error statuses
 * are ignored.
 */
package com.elledor.wmt_education;

import com.androidquery.util.AQUtility;
import com.elledor.wmt_education.data.ApiRequest;

import org.json.JSONObject;

class AboutListCallback implements ApiRequest.ResultCallback {

    final AboutActivity activity;
    
    AboutListCallback(AboutActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
      try {
        JSONObject json = (JSONObject)data;
        activity.artList = json.getJSONArray("list");
      } catch (Exception e) {
        AQUtility.debug(e);
      }
    }
    
    @Override
    public void onError(int status) {
    }

}
