/*
 * Handles the version-check response. When the server's "ver" compares higher than the installed
 * version name, it shows a dialog with "desc" and gives the "url" to UpdateClickListener for the
 * confirm button. A missing key makes getString throw; the exception is logged and no dialog
 * appears.
 */
package com.elledor.wmt_education;

import android.app.AlertDialog;

import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.ApiRequest;

import org.json.JSONObject;

class UpdateCheckCallback implements ApiRequest.ResultCallback {

    final MainActivity activity;
    
    UpdateCheckCallback(MainActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
      try {
        if (object instanceof JSONObject) {
          JSONObject result = (JSONObject) object;
          String apkUrl = result.getString("url");
          String desc = result.getString("desc");
          String apkVer = result.getString("ver");
          // Only a positive result from AppUtil.compareVersion opens the dialog. Equal or lower
          // versions show nothing.
          if (AppUtil.compareVersion(result.getString("ver"), activity.getVersionName()) > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                activity, R.style.apk_loading_dialog);
            builder.setTitle("新版本更新V(" + apkVer + ")");
            builder.setMessage(desc);
            builder.setPositiveButton("确定", new UpdateClickListener(UpdateCheckCallback.this,apkUrl));
            builder.setNegativeButton("取消", null);
            builder.create().show();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    @Override
    public void onError(int status) {
    }

}
