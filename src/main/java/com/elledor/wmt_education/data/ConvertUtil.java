/*
 * Formats playback times and file sizes for display, using Locale.US so digits and the decimal
 * point do not vary by locale.
 */
package com.elledor.wmt_education.data;

import java.util.Locale;

public class ConvertUtil {

	/**
	 * "mm:ss", or "hh:mm:ss" from one hour on.
	 */
	public static String formatDuration(int ms) {
		// Whole seconds, truncated: 3,725,000 ms gives "01:02:05" and 59,999 ms gives "00:59".
		int seconds = ms / 1000;
		if (seconds >= 3600) {
			return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * The size in megabytes, e.g. "1.50" (callers append " M").
	 */
	public static String formatSize(long bytes) {
		return String.format(Locale.US, "%.2f", bytes / 1048576.0);
	}
}
