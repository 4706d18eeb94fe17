/*
 * Holds one download's record and converts it to and from a JSONObject for DownloadDao's file.
 * Only progress and status can change after construction. createTime and the five time values have
 * no getter and only travel through the JSON.
 */
package com.elledor.wmt_education.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * The record of one lesson download, kept by DownloadDao under the lesson id (cid). Status is
 * 100 waiting, 200 downloading, 300 paused, 400 finished.
 */
public class DownloadTask {
	private final String videoId;
	private final String courseName;
	private int progress;
	private int status;
	private final Date createTime;
	private final int definition;
	private final int groupId;
	private final int cid;
	private final String groupTitle;
	private final String lessonTitle;
	private final String definitionName;
	private final int time;
	private final int startTime;
	private final int endTime;
	private final int orderTime;
	private final int timeControl;

	/**
	 * time, startTime, endTime, orderTime and timeControl carry the course's time, starttime,
	 * endtime, order_time and time_control. tag is passed as null by every caller and is not kept.
	 */
	public DownloadTask(String videoId, String courseName, int progress, Object tag, int status,
			Date createTime, int definition, int groupId, int cid, String groupTitle, String lessonTitle,
			String definitionName, int time, int startTime, int endTime, int orderTime, int timeControl) {
		this.videoId = videoId;
		this.courseName = courseName;
		this.progress = progress;
		this.status = status;
		this.createTime = createTime;
		this.definition = definition;
		this.groupId = groupId;
		this.cid = cid;
		this.groupTitle = groupTitle;
		this.lessonTitle = lessonTitle;
		this.definitionName = definitionName;
		this.time = time;
		this.startTime = startTime;
		this.endTime = endTime;
		this.orderTime = orderTime;
		this.timeControl = timeControl;
	}

	public static DownloadTask fromJson(JSONObject o) throws JSONException {
		// Any missing key throws JSONException, which DownloadDao's init catches and logs.
		return new DownloadTask(o.getString("videoId"), o.getString("courseName"), o.getInt("progress"), null,
				o.getInt("status"), new Date(o.getLong("createTime")), o.getInt("definition"), o.getInt("groupId"),
				o.getInt("cid"), o.getString("groupTitle"), o.getString("lessonTitle"), o.getString("definitionName"),
				o.getInt("lastCount"), o.getInt("pendingCount"), o.getInt("sortOrder"), o.getInt("flags"),
				o.getInt("mode"));
	}

	public JSONObject toJson() throws JSONException {
		// createTime is stored as epoch milliseconds. The five time values use other key names:
		// time as lastCount, startTime as pendingCount, endTime as sortOrder, orderTime as flags
		// and timeControl as mode. fromJson reads them back with the same pairing, so the two
		// methods must change together.
		return new JSONObject().put("videoId", videoId).put("courseName", courseName).put("progress", progress)
				.put("status", status).put("createTime", createTime.getTime()).put("definition", definition)
				.put("groupId", groupId).put("cid", cid).put("groupTitle", groupTitle).put("lessonTitle", lessonTitle)
				.put("definitionName", definitionName).put("lastCount", time).put("pendingCount", startTime)
				.put("sortOrder", endTime).put("flags", orderTime).put("mode", timeControl);
	}

	public String getVideoId() {
		return videoId;
	}

	public String getCourseName() {
		return courseName;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * This changes the shared record in memory only; DownloadDao.saveAll writes it to the file.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDefinition() {
		return definition;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getCid() {
		return cid;
	}

	public String getGroupTitle() {
		return groupTitle;
	}

	public String getLessonTitle() {
		return lessonTitle;
	}

	public String getDefinitionName() {
		return definitionName;
	}
}
