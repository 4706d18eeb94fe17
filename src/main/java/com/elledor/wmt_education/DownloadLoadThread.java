/*
 * Loads saved download subjects from DownloadDao into activity.groups on a worker thread, then
 * posts an empty message to activity.handler to redraw.
 */
package com.elledor.wmt_education;

import android.os.Message;

import com.elledor.wmt_education.data.DownloadDao;

class DownloadLoadThread extends Thread {
	final private DownloadManagerActivity activity;

	DownloadLoadThread(DownloadManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message msg = new Message();
		activity.groups = DownloadDao.loadSubjects();
		activity.handler.sendMessage(msg);
	}
}
