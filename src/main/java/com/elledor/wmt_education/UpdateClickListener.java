/*
 * The confirm-button handler of the update dialog. It checks the external storage state first. It
 * then either shows a toast explaining why the download cannot start, or runs a CacheClearTask
 * with the APK URL and UpdateCheckCallback's activity.
 */
package com.elledor.wmt_education;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.elledor.wmt_education.data.CacheClearTask;

class UpdateClickListener implements DialogInterface.OnClickListener {
    private final String apkUrl;
	final UpdateCheckCallback updateChecker;
	
	UpdateClickListener(UpdateCheckCallback updateChecker,String apkUrl){
		this.updateChecker = updateChecker;
		this.apkUrl = apkUrl;
	}

		@Override
    public void onClick(DialogInterface dialog, int which) {
      // MEDIA_SHARED means the card is exported over USB, and unmounted or removed means there is
      // no card. Every other state, mounted included, goes on to the task.
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)) {
        Toast.makeText(
            updateChecker.activity,
            "手机sd卡不可访问,请关闭usb存储模式后再试", Toast.LENGTH_SHORT)
            .show();
      } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)
          || Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
        Toast.makeText(updateChecker.activity, "手机sd卡不存在", Toast.LENGTH_SHORT).show();
      } else {
        new CacheClearTask(apkUrl,updateChecker.activity).execute();
      }
    }
	}
