/*
 * onStartCommand looks up the lesson's downloader in the static map CourseFragment.downloaders,
 * posts the progress notification, attaches a DownloadStatusListener built on this service and
 * starts the download. The package-private fields (lessonId, progress, notification and the rest)
 * are reachable from other classes in this package. updateStatus copies status and progress into
 * the saved DownloadTask, and cleanup marks the service idle for the binder. The binder's
 * getStatus, pause and resume all act on the downloader from the latest start.
 */
package com.elledor.wmt_education.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.bokecc.sdk.mobile.download.Downloader;
import com.elledor.wmt_education.R;
import com.elledor.wmt_education.data.DownloadDao;
import com.elledor.wmt_education.fragment.CourseFragment;
import com.elledor.wmt_education.model.DownloadTask;

/**
 * 视频下载服务：从 CourseFragment.downloaders 取出课件 cid 的下载器开始下载，进度显示在通知
 * 10 中（设置 is_xiazai 关闭时不显示）。CourseFragment 绑定后通过 DownloadBinder 暂停和继续。
 */
public class DownloadService extends Service {
  int lessonId;
  boolean broadcasting;
  int progress;
  SharedPreferences prefs;
  Notification notification;
  NotificationManager notificationManager;
  String sizeText;
  String title;
  private Downloader downloader;
  /**
   * Starts true, so a bound client sees no download before any start; onStartCommand clears it and
   * cleanup sets it again.
   */
  private boolean stopped = true;
  private final DownloadBinder binder = new DownloadBinder();

  @Override
  public void onCreate() {
    super.onCreate();
    prefs = getSharedPreferences("setting", MODE_PRIVATE);
    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  /**
   * Extras: title (shown in the notification), vtitle and vid (the file name and video id the
   * downloader already holds) and cid, the key of the downloader in CourseFragment.downloaders.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A lesson with no downloader (its download was never set up) starts nothing.
    if (!CourseFragment.downloaders.containsKey(intent.getIntExtra("cid", 0))) {
      // START_NOT_STICKY keeps the system from recreating the service later without a lesson to
      // download.
      stopSelf();
      return START_NOT_STICKY;
    }
    title = intent.getStringExtra("title");
    // Read with the same default as the check, so a missing cid extra means key 0.
    lessonId = intent.getIntExtra("cid", 0);
    progress = 0;
    stopped = false;
    RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
    contentView.setTextViewText(R.id.fileName, title);
    contentView.setTextViewText(R.id.progressRate, "0%");
    // The maximum is 100, so the bar takes a percentage directly.
    contentView.setProgressBar(R.id.progress, 100, 0, false);
    notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
        .setTicker(title).setContent(contentView).setOngoing(true).build();
    // The notification is built either way; a missing is_xiazai key counts as on.
    if (prefs.getBoolean("is_xiazai", true)) {
      notificationManager.notify(10, notification);
    }
    downloader = CourseFragment.downloaders.get(lessonId);
    // Set on every start, so the downloader reports to this service even if an earlier listener
    // was attached.
    downloader.setDownloadListener(new DownloadStatusListener(this));
    downloader.start();
    return START_NOT_STICKY;
  }

  /**
   * Keeps the saved task's status and progress, which the course list shows on its next load; the
   * records are written when the status changes.
   */
  void updateStatus(int status) {
    DownloadTask task = DownloadDao.getTask(lessonId);
    if (task != null) {
      // Taken before setStatus overwrites the old value. Progress is set on every call but written
      // out only with a status change: repeated calls at 200 update the task in memory only, while
      // a switch to 300 saves all tasks.
      boolean changed = task.getStatus() != status;
      task.setStatus(status);
      task.setProgress(progress);
      if (changed) {
        DownloadDao.saveAll();
      }
    }
  }

  /** Called when the download has finished or was cancelled. */
  void cleanup() {
    stopped = true;
  }

  public class DownloadBinder extends Binder {
    /** True while no download runs in this service. */
    public boolean isStopped() {
      return stopped;
    }

    /** The downloader's status: 200 downloading, 300 paused. */
    public int getStatus() {
      // downloader is null until a start has passed the map check, so these calls need a prior
      // start.
      return downloader.getStatus();
    }

    public void pause() {
      downloader.pause();
    }

    public void resume() {
      downloader.resume();
    }
  }
}
