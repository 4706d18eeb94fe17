/*
 * Handles the choice of a video definition in the fragment's definition dialog. For a lesson with
 * no stored task, it creates the output file, starts DownloadService, and sets up the fragment's
 * Downloader with the file and definition. It then registers that Downloader in the shared
 * downloaders map under the lesson id and stores a new DownloadTask. titles and
 * fragment.definitionValues are parallel arrays indexed by the dialog's which.
 */
package com.elledor.wmt_education.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.DownloadDao;
import com.elledor.wmt_education.data.FileHelper;
import com.elledor.wmt_education.model.DownloadTask;
import com.elledor.wmt_education.service.DownloadService;

import java.io.File;
import java.util.Date;

class DownloadDefinitionClickListener implements DialogInterface.OnClickListener {
    /**
     * Display names of the definitions, in the same order as definitionValues.
     */
    private final String[] titles;
    final CourseFragment fragment;

    DownloadDefinitionClickListener(CourseFragment fragment, String[] titles) {
        this.fragment = fragment;
        this.titles = titles;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int definition = fragment.definitionValues[which]; // 获取视频清晰度
        // downloadLessonId holds the id of the chosen lesson. An existing task is not started again.
        if (DownloadDao.containsTask(fragment.downloadLessonId)) {
            // The dialog closes but downloadLessonId stays set, so the lesson remains chosen.
            AppUtil.showToast(fragment.getActivity(), "文件已存在继续下载");
            fragment.definitionDialog.dismiss();
        } else {
            // A video id abc with title HD gives abc(HD), created with a .pcm extension.
            String fileName = fragment.currentItem.videoId + "(" + titles[which] + ")";
            File file = FileHelper.createFile(fileName, ".pcm");
            if (file == null) {
                Toast.makeText(fragment.getActivity(), "创建文件失败", Toast.LENGTH_LONG).show();
                fragment.definitionDialog.dismiss();
                // Resetting to 0 lets the next row tap choose a lesson afresh.
                fragment.downloadLessonId = 0;
            } else {
                Intent intent = new Intent(fragment.getActivity(), DownloadService.class);
                intent.putExtra("title", fragment.courseName
                        + fragment.selectedGroup.title
                        + fragment.currentItem.title + "(" + titles[which] + ")");
                intent.putExtra("vtitle", fragment.currentItem.videoId
                        + "(" + titles[which] + ")");
                intent.putExtra("vid", fragment.currentItem.videoId);
                intent.putExtra("cid", fragment.downloadLessonId);
                fragment.getActivity().startService(intent);
                // The Downloader built on the row click is reused, so the file and definition set
                // here belong to the same video whose definitions were listed.
                fragment.downloader.setFile(file); // 重新设置下载文件路径
                fragment.downloader.setDownloadDefinition(definition);
                // downloaders is static on CourseFragment, so the entry outlives this fragment
                // instance.
                CourseFragment.downloaders.put(fragment.downloadLessonId, fragment.downloader);
                // The argument order must match the DownloadTask constructor; the task starts with
                // progress 0.
                DownloadDao.addTask(new DownloadTask(
                        fragment.videoId, fragment.courseName, 0, null,
                        100, new Date(), definition,
                        fragment.selectedGroup.id, fragment.currentItem.id, fragment.selectedGroup.title,
                        fragment.currentItem.title, titles[which], fragment.time, fragment.startTime,
                        fragment.endTime, fragment.orderTime, fragment.timeControl));
                fragment.definitionDialog.dismiss();
                Toast.makeText(fragment.getActivity(), "开始下载", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
