/*
 * Keeps every download record in a static map keyed by cid and mirrors it to a JSON file. init
 * must run first, because it sets the file and loads it; until then saveAll does nothing and
 * changes live only in memory. Each change rewrites the whole file, and every method holds the
 * class lock.
 */
package com.elledor.wmt_education.data;

import android.content.Context;

import com.bokecc.sdk.mobile.download.Downloader;
import com.elledor.wmt_education.model.DownloadTask;
import com.elledor.wmt_education.model.Lesson;
import com.elledor.wmt_education.model.Subject;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The download records, one per lesson id (cid), saved as JSON in the app's files folder.
 */
public class DownloadDao {
	/**
	 * Insertion order is download order. Putting an existing cid replaces the record but keeps its
	 * place.
	 */
	private static final LinkedHashMap<Integer, DownloadTask> tasks = new LinkedHashMap<Integer, DownloadTask>();
	private static File file;

	public static synchronized void init(Context context) {
		file = new File(context.getFilesDir(), "downloads.json");
		tasks.clear();
		if (!file.exists()) {
			return;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			while (read < bytes.length) {
				// One read may return fewer bytes than asked, so it loops until the buffer is
				// full.
				read += in.read(bytes, read, bytes.length - read);
			}
			in.close();
			JSONArray array = new JSONArray(new String(bytes, "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				DownloadTask task = DownloadTask.fromJson(array.getJSONObject(i));
				tasks.put(task.getCid(), task);
			}
		} catch (Exception e) {
			// A bad file is only logged; records parsed before the failure stay loaded.
			AppUtil.log("download records unreadable: " + e);
		}
	}

	public static synchronized List<DownloadTask> getAllTasks() {
		// Returns a copy, so callers can iterate without holding the lock. The task objects
		// themselves are shared.
		return new ArrayList<DownloadTask>(tasks.values());
	}

	public static synchronized DownloadTask getTask(int cid) {
		return tasks.get(cid);
	}

	public static synchronized boolean containsTask(int cid) {
		return tasks.containsKey(cid);
	}

	public static synchronized void addTask(DownloadTask task) {
		tasks.put(task.getCid(), task);
		saveAll();
	}

	public static synchronized void removeTask(int cid) {
		tasks.remove(cid);
		saveAll();
	}

	public static synchronized void deleteTasks(List<String> cids) {
		for (String cid : cids) {
			// Ids arrive as strings. A non-numeric one throws, which leaves the earlier removals
			// in memory but unsaved.
			tasks.remove(Integer.valueOf(cid));
		}
		saveAll();
	}

	/**
	 * The finished downloads (status 400), one Subject per chapter of a course, in download order.
	 */
	public static synchronized ArrayList<Subject> loadSubjects() {
		LinkedHashMap<String, Subject> subjects = new LinkedHashMap<String, Subject>();
		for (DownloadTask task : tasks.values()) {
			if (task.getStatus() != Downloader.FINISH) {
				continue;
			}
			// Course name plus group id keeps chapters with the same group id in different courses
			// apart.
			String key = task.getCourseName() + "/" + task.getGroupId();
			Subject subject = subjects.get(key);
			if (subject == null) {
				subject = new Subject(task.getCourseName(), task.getGroupTitle());
				subjects.put(key, subject);
			}
			subject.getLessons().add(new Lesson(String.valueOf(task.getCid()), task.getLessonTitle(),
					task.getDefinitionName(), task.getVideoId()));
		}
		return new ArrayList<Subject>(subjects.values());
	}

	public static synchronized void saveAll() {
		if (file == null) {
			return;
		}
		try {
			JSONArray array = new JSONArray();
			for (DownloadTask task : tasks.values()) {
				array.put(task.toJson());
			}
			FileOutputStream out = new FileOutputStream(file);
			out.write(array.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			AppUtil.log("download records not saved: " + e);
		}
	}
}
