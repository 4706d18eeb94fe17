/*
 * Click handler for one lesson row of CourseFragment's adapter; it opens MediaPlayActivity for
 * that lesson. If the lesson's download has finished and the file for its definition exists, it
 * also passes local-play flags and the definition name. Otherwise, and for any lesson that has not
 * finished downloading, it passes only the course, chapter and lesson identifiers and a combined
 * title.
 */
package com.elledor.wmt_education.fragment;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.bokecc.sdk.mobile.download.Downloader;
import com.elledor.wmt_education.play.MediaPlayActivity;

import java.io.File;

class CourseItemClickListener2 implements View.OnClickListener {
    /**
     * Gives access to the owning CourseFragment, which supplies the course name, the activity and
     * startActivity.
     */
    final CourseFragment.CourseAdapter adapter;

    private final CourseFragment.CourseItem lessonItem;

    private final CourseFragment.CourseGroup chapterItem;

    CourseItemClickListener2(CourseFragment.CourseAdapter adapter, CourseFragment.CourseItem lessonItem, CourseFragment.CourseGroup chapterItem)
    {
        super();
        this.adapter = adapter;
        this.lessonItem = lessonItem;
        this.chapterItem = chapterItem;
    }

    @Override
    public void onClick(View v)
    {
        // Only a finished download is looked for on disk; every other status goes straight to the
        // last branch.
        if (lessonItem.status == Downloader.FINISH)
        {
            // Downloaded copy for the chosen definition
            String path = Environment.getExternalStorageDirectory().getPath().concat("/").concat(".WMTDownload").concat("/")
                        .concat(lessonItem.videoId).concat("(" + lessonItem.definitionName + ")").concat(".pcm");
            // For example, videoId abc with definition HD gives <external
            // storage>/.WMTDownload/abc(HD).pcm. A finished status with no file gets the same
            // extras as a lesson that was not downloaded.
            if (new File(path).exists())
            {
                Intent intent2 = new Intent();
                intent2.putExtra("isLocalPlay", true);
                intent2.putExtra("cname", adapter.fragment.courseName);
                intent2.putExtra("pid", chapterItem.id);
                intent2.putExtra("is_flag", true);
                // The course id comes from the hosting activity's own intent, not from the lesson
                // item.
                intent2.putExtra("c_id", adapter.fragment.getActivity().getIntent().getStringExtra("c_id"));
                // Course, chapter and lesson titles are joined with no separator and the
                // definition follows in parentheses. For example, course A, chapter B, lesson C
                // and definition HD give ABC(HD).
                intent2.putExtra("title", (new StringBuilder(String.valueOf(adapter.fragment.courseName))).append(chapterItem.title).append(lessonItem.title).append("(").append(lessonItem.definitionName).append(")").toString());
                intent2.putExtra("videoId", lessonItem.videoId);
                // Passed already wrapped in parentheses, matching the suffix of the file name.
                intent2.putExtra("definitionName", "(" + lessonItem.definitionName + ")");
                intent2.setClass(adapter.fragment.getActivity(), MediaPlayActivity.class);
                adapter.fragment.startActivity(intent2);
            } else
            {
                Intent intent3 = new Intent();
                intent3.putExtra("cname", adapter.fragment.courseName);
                intent3.putExtra("c_id", adapter.fragment.getActivity().getIntent().getStringExtra("c_id"));
                intent3.putExtra("pid", chapterItem.id);
                intent3.putExtra("title", (new StringBuilder(String.valueOf(adapter.fragment.courseName))).append(chapterItem.title).append(lessonItem.title).toString());
                intent3.putExtra("videoId", lessonItem.videoId);
                intent3.setClass(adapter.fragment.getActivity(), MediaPlayActivity.class);
                adapter.fragment.startActivity(intent3);
            }
        } else
        {
            Intent intent = new Intent();
            intent.putExtra("cname", adapter.fragment.courseName);
            intent.putExtra("c_id", adapter.fragment.getActivity().getIntent().getStringExtra("c_id"));
            intent.putExtra("pid", chapterItem.id);
            intent.putExtra("title", (new StringBuilder(String.valueOf(adapter.fragment.courseName))).append(chapterItem.title).append(lessonItem.title).toString());
            intent.putExtra("videoId", lessonItem.videoId);
            intent.setClass(adapter.fragment.getActivity(), MediaPlayActivity.class);
            adapter.fragment.startActivity(intent);
        }
    }
}
