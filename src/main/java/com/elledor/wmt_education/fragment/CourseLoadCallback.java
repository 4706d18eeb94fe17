/*
 * Rebuilds the course's groups and lessons from the server reply, and fills the header views and
 * the timing fields that later go into each new DownloadTask. For each lesson it looks up any
 * stored download task and copies its status, progress and definition name. A task still marked as
 * downloading becomes the fragment's chosen lesson. After the loop it refreshes the adapter and
 * expands every group; parse failures are only logged.
 */
package com.elledor.wmt_education.fragment;

import com.androidquery.util.AQUtility;
import com.bokecc.sdk.mobile.download.Downloader;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.DownloadDao;
import com.elledor.wmt_education.model.DownloadTask;

import org.json.JSONArray;
import org.json.JSONObject;

class CourseLoadCallback implements ApiRequest.ResultCallback {
    final CourseFragment fragment;

    CourseLoadCallback(CourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            // groups is cleared and createDownloaders runs even when the reply turns out not to be
            // a JSONObject.
            fragment.groups.clear();
            fragment.createDownloaders();
            // A reply of any other type leaves groups empty and the adapter unnotified.
            if (result instanceof JSONObject) {
                JSONObject object = (JSONObject) result;
                fragment.courseName = object.getString("c_name");
                // These timing values are not shown; DownloadDefinitionClickListener passes them
                // into each new DownloadTask.
                fragment.startTime = object.getInt("starttime");
                fragment.endTime = object.getInt("endtime");
                fragment.time = object.getInt("time");
                fragment.timeControl = object.getInt("time_control");
                fragment.orderTime = object.getInt("order_time");
                fragment.totalHoursView.setText("总课时\n" + object.getString("c_hours"));
                fragment.gradeHoursView.setText("毕业时间\n" + object.getString("grade_hours"));
                fragment.progressView.setText(fragment.buildHighlightTitle("学习进度\n" + object.getString("learn_percent")));
                JSONArray menus = object.getJSONArray("menus");
                for (int i = 0; i < menus.length(); ++i) {
                    JSONObject menu = menus.getJSONObject(i);
                    // CourseGroup and CourseItem are inner classes, created through the fragment
                    // instance.
                    CourseFragment.CourseGroup group = fragment.new CourseGroup();
                    group.title = menu.getString("kj_name");
                    group.id = menu.getInt("id");
                    JSONArray slist = menu.getJSONArray("slist");
                    for (int j = 0; j < slist.length(); ++j) {
                        JSONObject slice = slist.getJSONObject(j);
                        CourseFragment.CourseItem item = fragment.new CourseItem();
                        item.title = slice.getString("kj_name");
                        item.videoId = slice.getString("video");
                        item.id = slice.getInt("id");
                        // A lesson with no stored task keeps the default status and progress of a
                        // new CourseItem.
                        if (DownloadDao.containsTask(item.id)) {
                            DownloadTask task = DownloadDao.getTask(item.id);
                            if (task.getStatus() == Downloader.PAUSE) {
                                item.status = Downloader.PAUSE;
                                item.progress = task.getProgress();
                            } else if (task.getStatus() == Downloader.FINISH) {
                                item.status = Downloader.FINISH;
                                item.progress = 100;
                            } else if (task.getStatus() == Downloader.DOWNLOAD) {
                                // A nonzero downloadLessonId makes the next row tap start the
                                // service or pause or resume, not choose a lesson; with several
                                // DOWNLOAD tasks, the last one met wins.
                                fragment.selectedGroup = group;
                                fragment.currentItem = item;
                                fragment.downloadLessonId = item.id;
                                item.status = Downloader.DOWNLOAD;
                                item.progress = task.getProgress();
                            }
                            item.definitionName = task.getDefinitionName();
                        }
                        group.children.add(item);
                    }
                    fragment.groups.add(group);
                }
                fragment.adapter.notifyDataSetChanged();
                // Expanding after notifyDataSetChanged means every index exists; three groups
                // expand indexes 0, 1 and 2.
                if (fragment.groups.size() > 0) {
                    //展开
                    for (int i = 0; i < fragment.groups.size(); ++i) {
                        fragment.expandableListView.expandGroup(i);
                    }
                }
            }
        } catch (Exception e) {
            AQUtility.debug(e);
        }
    }

    /**
     * Errors change nothing, so the previously built groups stay on screen.
     */
    @Override
    public void onError(int errCode) {
    }
}
