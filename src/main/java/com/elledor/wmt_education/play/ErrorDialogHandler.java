/*
 * Turns player error codes posted to this handler into a non-cancelable alert whose only button
 * closes the activity through DialogDismissListener. Three codes each get their own message, and
 * any other code shows nothing.
 */
package com.elledor.wmt_education.play;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.bokecc.sdk.mobile.exception.ErrorCode;

/** 处理播放器错误显示提示框 */
class ErrorDialogHandler extends Handler {
  final MediaPlayActivity activity;
  AlertDialog.Builder dialogBuilder;
  DialogInterface.OnClickListener okListener = new DialogDismissListener(this);

  ErrorDialogHandler(MediaPlayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    String errMsg = "";
    boolean doNothing = false;
    // Codes are matched by comparing the SDK enum's numeric value with msg.what, so senders must
    // post that value as the message's what.
    if (ErrorCode.INVALID_REQUEST.Value() == msg.what) {
      errMsg = "无法播放此视频，请检查视频状态";
    } else if (ErrorCode.NETWORK_ERROR.Value() == msg.what) {
      errMsg = "无法播放此视频，请检查网络状态";
    } else if (ErrorCode.PROCESS_FAIL.Value() == msg.what) {
      errMsg = "无法播放此视频，请检查帐户信息";
    } else {
      doNothing = true;
    }
    if (!doNothing) {
      dialogBuilder = new AlertDialog.Builder(activity);
      activity.errorDialog =
              dialogBuilder.setTitle("提示").setMessage(errMsg).setPositiveButton("OK", okListener)
                      .setCancelable(false).show();
    }
    super.handleMessage(msg);
  }
}
