/*
 * Small shared helpers: toasts, colored text spans, push registration, debug logging, version
 * comparison and JPEG encoding for uploads.
 */
package com.elledor.wmt_education.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushManager;

import java.io.ByteArrayOutputStream;

public class AppUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Colors the characters from start to end of text.
	 */
	public static CharSequence createHighlightText(String text, int color, int start, int end) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// end is exclusive, so start 2 and end 5 color characters 2 to 4. A range outside text
		// throws IndexOutOfBoundsException.
		builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	public static void registerPush(Context context) {
		XGPushManager.registerPush(context);
	}

	public static void log(String msg) {
		Log.d("wmt_education", msg);
	}

	/**
	 * Compares versions part by part between the dots, numbers as numbers: "1.10" is after "1.9".
	 */
	public static int compareVersion(String first, String second) {
		String[] firstParts = first.split("\\."), secondParts = second.split("\\.");
		for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
			// A missing part counts as "0", so "1.0" and "1" compare equal.
			String firstPart = i < firstParts.length ? firstParts[i] : "0", secondPart = i < secondParts.length ? secondParts[i] : "0";
			// Parts are compared as numbers only when both are all digits, so "10" beats "9".
			// Otherwise, as with "1a" against "1B", they compare as text ignoring case. A digit
			// run too long for a long throws NumberFormatException.
			int result = firstPart.matches("\\d+") && secondPart.matches("\\d+") ? Long.compare(Long.parseLong(firstPart), Long.parseLong(secondPart))
					: firstPart.compareToIgnoreCase(secondPart);
			if (result != 0) {
				// Only the sign matters, since text comparisons can return any magnitude.
				return result;
			}
		}
		return 0;
	}

	public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}
}
