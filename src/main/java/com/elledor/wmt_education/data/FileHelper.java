/*
 * Makes sure a download file exists under .WMTDownload on external storage, using the same path
 * FileUtil resolves.
 */
package com.elledor.wmt_education.data;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileHelper {

	/**
	 * Creates the download file FileUtil.getFile resolves (and its folder) if missing; null on failure.
	 */
	public static File createFile(String name, String suffix) {
		File dir = new File(Environment.getExternalStorageDirectory(), ".WMTDownload");
		try {
			dir.mkdirs();
			// An existing file is left as it is. The result is null if the file still does not
			// exist.
			new File(dir, name + suffix).createNewFile();
		} catch (IOException e) {
			return null;
		}
		return FileUtil.getFile(name, suffix);
	}
}
