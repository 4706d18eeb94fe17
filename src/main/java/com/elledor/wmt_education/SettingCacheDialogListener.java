/*
 * When the cache dialog is confirmed, checks the external storage state and either shows a warning
 * toast or starts a CacheClearTask with the activity's updateUrl.
 */
package com.elledor.wmt_education;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.elledor.wmt_education.data.CacheClearTask;

class SettingCacheDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingCacheDialogListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Shared means the card is held by USB mass storage and cannot be read by the app.
        // Unmounted or removed means there is no card. Any other state, mounted included, goes
        // ahead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)) {
            Toast.makeText(activity, "手机sd卡不可访问,请关闭usb存储模式后再试", Toast.LENGTH_SHORT).show();
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)
                || Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            Toast.makeText(activity, "手机sd卡不存在", Toast.LENGTH_SHORT).show();
        } else {
            new CacheClearTask(activity.updateUrl, activity).execute();
        }
    }
}
