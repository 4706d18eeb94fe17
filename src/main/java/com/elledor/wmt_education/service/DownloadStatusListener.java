/*
 * Reads and writes DownloadService's shared fields for one lesson download. Status changes go out
 * on "demo.service.downloading", while progress goes out on "demo.service.downloaded" and into a
 * progress notification. The service's broadcasting flag is set while a status broadcast is sent,
 * and progress callbacks do nothing while it is set. Finish and cancel stop the service and clean
 * it up; an exception stops it and reports the error.
 */
package com.elledor.wmt_education.service;

import android.app.Notification;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.elledor.wmt_education.R;
import com.elledor.wmt_education.data.ConvertUtil;
import com.elledor.wmt_education.fragment.CourseFragment;

/**
 * Turns download SDK callbacks into broadcasts, updates to notification id 10, and removal of the
 * lesson from the shared downloader collection.
 */
class DownloadStatusListener implements DownloadListener {
  final DownloadService service;

  DownloadStatusListener(DownloadService service) {
    this.service = service;
  }

  @Override
  public void handleStatus(String vid, int status) {
    Intent statusIntent = new Intent("demo.service.downloading");
    statusIntent.putExtra("status", status);
    statusIntent.putExtra("cid", service.lessonId);
    // Every status is recorded on the service before any broadcast is sent.
    service.updateStatus(status);
    switch (status) {
      // Statuses with no case here only update the service's status.
      case Downloader.DOWNLOAD:
        // Raised around the send so handleProcess leaves progress untouched until the broadcast is
        // out; the progress sent is the last value handleProcess computed.
        service.broadcasting = true;
        Intent downloadingIntent = new Intent();
        downloadingIntent.putExtra("cid", service.lessonId);
        downloadingIntent.putExtra("status", Downloader.DOWNLOAD);
        downloadingIntent.setAction("demo.service.downloading");
        downloadingIntent.putExtra("progress", service.progress);
        service.sendBroadcast(downloadingIntent);
        service.broadcasting = false;
        Log.i("com.bokecc.sdk.mobile.demo.download.DownloadService", "download");
        break;
      case Downloader.PAUSE:
        service.broadcasting = true;
        Intent intent = new Intent();
        intent.putExtra("cid", service.lessonId);
        intent.putExtra("status", Downloader.PAUSE);
        intent.setAction("demo.service.downloading");
        intent.putExtra("progress", service.progress);
        service.sendBroadcast(intent);
        service.broadcasting = false;
        Log.i("com.bokecc.sdk.mobile.demo.download.DownloadService", "pause");
        break;
      case Downloader.FINISH:
        // The completion notification appears only when the "is_xiazai" preference is true, which
        // is the default when it is unset; the service stops either way.
        if(service.prefs.getBoolean("is_xiazai",true)) {
          service.notification.flags = Notification.FLAG_AUTO_CANCEL;
          // Dropping the progress layout and reusing id 10 turns the ongoing progress notification
          // into an auto-cancelling finished notice.
          service.notification.contentView = null;
          service.notification
                  .setLatestEventInfo(service.getApplicationContext(), "下载完成",
                          "文件已下载完毕", null);
          service.notificationManager.notify(10, service.notification);
        }
        service.stopSelf();
        service.cleanup();
        // On finish, receivers get two broadcasts: first one with no extras, then one with the
        // lesson id, FINISH and progress fixed at 100.
        service.sendBroadcast(new Intent("demo.service.downloading"));
        Intent finishedIntent = new Intent();
        finishedIntent.putExtra("cid", service.lessonId);
        finishedIntent.putExtra("status", Downloader.FINISH);
        finishedIntent.setAction("demo.service.downloading");
        finishedIntent.putExtra("progress", 100);
        service.sendBroadcast(finishedIntent);
        CourseFragment.downloaders.remove(Integer.valueOf(service.lessonId));
        Log.i("com.bokecc.sdk.mobile.demo.download.DownloadService", "download finished.");
        break;
      default:
        break;
    }
  }

  @Override
  public void handleProcess(long downloaded, long total, String vid) {
    if (!service.broadcasting) {
      // The percent is truncated to int, so 512 of 2048 bytes gives 25; with a total of 0, the
      // double division gives NaN or Infinity, which cast to 0 or Integer.MAX_VALUE.
      service.progress = (int) ((double) downloaded / total * 100);
      service.updateStatus(200);
      // Because of truncation one percent value can last over several callbacks, and each of them
      // at a multiple of 5 sends a broadcast.
      if (service.progress % 5 == 0) {
        Intent intent = new Intent();
        intent.putExtra("cid", service.lessonId);
        intent.putExtra("status", Downloader.DOWNLOAD);
        intent.setAction("demo.service.downloaded");
        intent.putExtra("progress", service.progress);
        service.sendBroadcast(intent);
      }
      // Values above 100 skip the size text and the notification.
      if (service.progress <= 100) {
        service.sizeText = ConvertUtil.formatSize(downloaded)
                .concat(" M / ")
                .concat(ConvertUtil.formatSize(total).concat(" M"));
        if (service.progress % 10 == 0) { // Update notification
          if(service.prefs.getBoolean("is_xiazai",true)) {
            // The notification's existing remote layout is edited in place and re-posted under the
            // same id, so the progress entry updates instead of adding a new one.
            RemoteViews contentView = service.notification.contentView;
            contentView.setTextViewText(R.id.progressRate,   //更新进度值
                    new StringBuilder(String.valueOf(service.progress)).append("%")
                            .toString());
            contentView.setProgressBar(R.id.progress, 100, service.progress, false);  //更新进度条
            service.notificationManager.notify(10, service.notification);
          }
        }
      }
    }
  }

  @Override
  public void handleException(DreamwinException e, int status) {
    Log.i("Download exception",
            new StringBuilder(String.valueOf(e.getErrorCode().Value()))
                    .append(" : ").append(service.title).toString());
    // The broadcast adds the SDK error code and the lesson title, and the progress notification is
    // removed.
    service.stopSelf();
    service.updateStatus(status);
    Intent errorIntent = new Intent("demo.service.downloading");
    errorIntent.putExtra("status", status);
    errorIntent.putExtra("cid", service.lessonId);
    errorIntent.putExtra("errorCode", e.getErrorCode().Value());
    errorIntent.putExtra("title", service.title);
    service.sendBroadcast(errorIntent);
    service.notificationManager.cancel(10);
  }

  @Override
  public void handleCancel(String vid) {
    Log.i("com.bokecc.sdk.mobile.demo.download.DownloadService",
            "cancel download, title: " + service.title + ", videoId: " + vid);
    // Cancelling stops and cleans up the service and removes the progress notification, but it
    // sends no broadcast.
    service.stopSelf();
    service.cleanup();
    service.notificationManager.cancel(10);
  }
}
