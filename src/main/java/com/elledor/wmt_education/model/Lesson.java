/*
 * Fixed row data for one downloaded lesson, built by DownloadDao.loadSubjects from a finished
 * download record. Its cid is the record's int id turned into a String.
 */
package com.elledor.wmt_education.model;

/**
 * A downloaded lesson in the download manager.
 */
public class Lesson {
	private final String cid;
	private final String name;
	private final String definitionName;
	private final String videoId;

	public Lesson(String cid, String name, String definitionName, String videoId) {
		this.cid = cid;
		this.name = name;
		this.definitionName = definitionName;
		this.videoId = videoId;
	}

	/**
	 * The lesson id, as a String.
	 */
	public String getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public String getDefinitionName() {
		return definitionName;
	}

	public String getVideoId() {
		return videoId;
	}
}
