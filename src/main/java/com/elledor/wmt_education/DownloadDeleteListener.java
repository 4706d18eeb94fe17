/*
 * When the delete dialog is confirmed, deletes every download whose cid is checked in selectedMap.
 * For each one it drops the map entry, deletes the local .pcm file and the task records, and
 * removes matching lessons from the in-memory groups along with any subject left empty. It then
 * posts a message so the handler rebuilds the list.
 */
package com.elledor.wmt_education;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Message;

import com.elledor.wmt_education.model.DownloadTask;
import com.elledor.wmt_education.model.Lesson;
import com.elledor.wmt_education.model.Subject;
import com.elledor.wmt_education.data.DownloadDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class DownloadDeleteListener implements DialogInterface.OnClickListener {
	final private DownloadManagerActivity activity;

	DownloadDeleteListener(DownloadManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ArrayList<String> cids = new ArrayList<>();
		// An explicit Iterator lets entries be removed from selectedMap during the loop without a
		// ConcurrentModificationException.
		Iterator<Map.Entry<String, Boolean>> entrys = activity.selectedMap.entrySet().iterator();
		while (entrys.hasNext()) {
			Map.Entry<String, Boolean> entry = entrys.next();
			if (entry.getValue()) {
				Integer key = Integer.parseInt(entry.getKey());
				cids.add(entry.getKey());
				entrys.remove();
				DownloadTask task = DownloadDao.getTask(key);
				if (task != null) {
					// Path is external storage + /.WMTDownload/<videoId>(<definitionName>).pcm;
					// for example, video v1 at definition HD gives .WMTDownload/v1(HD).pcm.
					File file = new File(Environment.getExternalStorageDirectory()
							+ "/".concat(".WMTDownload").concat("/").concat(task.getVideoId())
							.concat("(" + task.getDefinitionName() + ")").concat(".pcm"));
					if (file.exists()) {
						file.delete();
					}
				}
				DownloadDao.removeTask(key);
				DownloadDao.deleteTasks(cids);
				for (int j = 0; j < activity.groups.size(); j++) {
					Subject subject = activity.groups.get(j);
					ArrayList<Lesson> lessons = subject.getLessons();
					for (int k = 0; k < lessons.size(); k++) {
						Lesson lesson = lessons.get(k);
						if (cids.contains(lesson.getCid())) {
							lessons.remove(k);
						}
					}
					if (lessons.size() == 0) {
						activity.groups.remove(subject);
					}
				}
				Message msg = new Message();
				activity.handler.sendMessage(msg);
			}
		}
	}
}
