/*
 * Handles a tap on one lesson row in three ways, keyed on shared state in the CourseFragment. With
 * no lesson chosen, it records the tapped lesson as the chosen one and asks the download library
 * for its definitions, which leads through DefinitionCallback to a choice dialog. With a lesson
 * chosen and the bound service stopped, it starts DownloadService for the chosen lesson, whichever
 * row was tapped. Otherwise, a tap on the chosen lesson's own row pauses or resumes its download.
 */
package com.elledor.wmt_education.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.bokecc.sdk.mobile.download.Downloader;
import com.elledor.wmt_education.service.DownloadService;

/**
 * Click on a lesson row. What happens depends on downloadLessonId and on the bound service.
 */
class CourseItemClickListener implements View.OnClickListener {
    private final CourseFragment.CourseAdapter adapter;
    private final CourseFragment.CourseItem video;
    private final int groupPosition;
    private final int childPosition;

    CourseItemClickListener(CourseFragment.CourseAdapter adapter, CourseFragment.CourseItem video,
                            int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.video = video;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v) {
        // 0 means no lesson is chosen; the id is set below, so later taps take the other branches
        // until something puts it back to 0.
        if (adapter.fragment.downloadLessonId == 0) {
            adapter.fragment.videoId = video.videoId; // 重新定义需要下载的视频文件名称
            adapter.fragment.selectedGroup = adapter.fragment.groups.get(groupPosition);
            adapter.fragment.currentItem = video;
            adapter.fragment.downloadLessonId = video.id;
            adapter.fragment.selectedGroupIndex = groupPosition;
            adapter.fragment.selectedChildIndex = childPosition;
            // The listener must be set before getDefinitionMap, which reports back through it.
            adapter.fragment.downloader = new Downloader(adapter.fragment.videoId, "YOUR_CC_USER_ID",
                    "YOUR_CC_API_KEY");
            adapter.fragment.downloader.setOnProcessDefinitionListener(adapter.fragment.definitionListener);
            adapter.fragment.downloader.getDefinitionMap();
        } else if (adapter.fragment.binder.isStopped()) {
            // The intent is built from currentItem and selectedGroup, not from the tapped row.
            Intent intent = new Intent(adapter.fragment.getActivity(), DownloadService.class);
            intent.putExtra("title", adapter.fragment.courseName
                    + adapter.fragment.selectedGroup.title
                    + adapter.fragment.currentItem.title);
            intent.putExtra("vtitle", adapter.fragment.currentItem.videoId
                    + "(" + adapter.fragment.currentItem.definitionName + ")");
            intent.putExtra("vid", adapter.fragment.currentItem.videoId);
            intent.putExtra("cid", adapter.fragment.currentItem.id);
            adapter.fragment.getActivity().startService(intent);
            adapter.fragment.downloadLessonId = adapter.fragment.currentItem.id;
        } else if (video.id == adapter.fragment.downloadLessonId) {
            // Statuses other than DOWNLOAD and PAUSE do nothing, and taps on any other row fall
            // through every branch.
            switch (adapter.fragment.binder.getStatus()) {
                case Downloader.DOWNLOAD:
                    Log.d("AIITEC", "zanting");
                    adapter.fragment.binder.pause();
                    break;
                case Downloader.PAUSE:
                    Log.d("AIITEC", "xiazai");
                    adapter.fragment.binder.resume();
                    break;
            }
        }
    }
}
