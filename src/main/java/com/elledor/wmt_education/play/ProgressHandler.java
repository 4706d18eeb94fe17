/*
 * Moves the progress bar and the current-time label to the player's position on each message and
 * ignores the message's content.
 */
package com.elledor.wmt_education.play;

import android.os.Handler;
import android.os.Message;

import com.elledor.wmt_education.data.ConvertUtil;

/** 处理进度更新 */
class ProgressHandler extends Handler {
  final MediaPlayActivity activity;

  ProgressHandler(MediaPlayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    if (activity.mediaPlayer != null) {
      int currentPosition = activity.mediaPlayer.getCurrentPosition();
      int duration = activity.mediaPlayer.getDuration();
      if (duration > 0) {
        // Skipped until the duration is positive, and scaled in long so the product can't
        // overflow: position 90000 of 180000 ms with a bar max of 1000 gives 500.
        long pos = (long) currentPosition * activity.progressBar.getMax() / duration;
        activity.currentTimeView.setText(
            ConvertUtil.formatDuration(activity.mediaPlayer.getCurrentPosition()));
        activity.progressBar.setProgress((int) pos);
      }
    }
  }
}
