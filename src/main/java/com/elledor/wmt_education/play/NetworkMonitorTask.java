/*
 * Checks connectivity on each run, starting a one-second progress task when the network comes back
 * and cancelling it when the network drops.
 */
package com.elledor.wmt_education.play;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.TimerTask;

/** 网络监测任务 */
class NetworkMonitorTask extends TimerTask {
  final MediaPlayActivity activity;

  NetworkMonitorTask(MediaPlayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    ConnectivityManager cm =
        (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    if (info != null && info.isAvailable()) {
      // A new task is scheduled only on a change from unavailable to available, so repeated checks
      // don't stack timers, and a fresh task is built because a TimerTask can't be scheduled
      // twice.
      if (!activity.networkAvailable) {
        activity.progressTask = new PlaybackProgressTask(this);
        activity.timer.schedule(activity.progressTask, 0L, 1000L);
      }
      activity.networkAvailable = true;
    } else {
      activity.networkAvailable = false;
      activity.progressTask.cancel();
    }
  }
}
