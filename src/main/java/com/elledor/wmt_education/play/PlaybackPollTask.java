/*
 * Timer task that posts empty message 0 to the activity's progress handler on each run, but only
 * while the activity reports playback.
 */
package com.elledor.wmt_education.play;

import java.util.TimerTask;

/** 播放状态轮询任务，定时通知 Handler 更新进度 */
class PlaybackPollTask extends TimerTask {
  final MediaPlayActivity activity;

  PlaybackPollTask(MediaPlayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.isPlaying) {
      activity.progressHandler.sendEmptyMessage(0);
    }
  }
}
