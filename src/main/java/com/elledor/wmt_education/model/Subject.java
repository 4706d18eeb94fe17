/*
 * Collects lessons under a course name and chapter title. getLessons returns the list itself, not
 * a copy, and DownloadDao.loadSubjects fills it that way.
 */
package com.elledor.wmt_education.model;

import java.util.ArrayList;

/**
 * A group in the download manager: the downloaded lessons of one chapter of a course. The title
 * is the course name, the name the chapter title.
 */
public class Subject {
	private final String title;
	private final String name;
	private final ArrayList<Lesson> lessons = new ArrayList<Lesson>();

	public Subject(String title, String name) {
		this.title = title;
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Lesson> getLessons() {
		return lessons;
	}
}
