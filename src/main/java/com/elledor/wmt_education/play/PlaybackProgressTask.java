/*
 * Timer task created by the network monitor; each run posts message 0 to the activity's progress
 * handler while playback is on.
 */
package com.elledor.wmt_education.play;

import java.util.TimerTask;

/** 播放进度任务，定时发送更新进度给 Handler */
class PlaybackProgressTask extends TimerTask {
  final NetworkMonitorTask task;

  PlaybackProgressTask(NetworkMonitorTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    if (task.activity.isPlaying) {
      task.activity.progressHandler.sendEmptyMessage(0);
    }
  }
}
