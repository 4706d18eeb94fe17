/*
 * Looks up download files by name and suffix without creating anything; FileHelper creates them at
 * the same path.
 */
package com.elledor.wmt_education.data;

import android.os.Environment;

import java.io.File;

public class FileUtil {

	/**
	 * The download file &lt;external storage&gt;/.WMTDownload/&lt;name&gt;&lt;suffix&gt;, or null if it does not exist.
	 */
	public static File getFile(String name, String suffix) {
		File file = new File(Environment.getExternalStorageDirectory(), ".WMTDownload/" + name + suffix);
		return file.exists() ? file : null;
	}
}
