/*
 * Handles clicks on push notifications, which arrive as broadcasts with the app's custom push
 * action. If the app's task isn't on top, it launches MainActivity in a new task; otherwise it
 * does nothing. Any exception while checking or launching goes to the debug log, so the receiver
 * does not crash.
 */
package com.elledor.wmt_education.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.androidquery.util.AQUtility;

import java.util.List;

public class CustomMsgReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.elledor.wmt_education.msg.push")) {// 自定义消息点击处理
            try {
                if (!isAppForeground(context)) {
                    Intent launchIntent = new Intent();
                    // A new-task flag is needed to start an activity from a receiver's context.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.setComponent(new ComponentName("com.elledor.wmt_education",
                            "com.elledor.wmt_education.MainActivity"));
                    context.startActivity(launchIntent);
                }
            } catch (Exception e) {
                AQUtility.debug(e);
            }
        }
    }

    /**
     * Compares the package of the top activity in the most recent running task with this app's
     * package; an empty package name counts as not in the foreground.
     */
    private boolean isAppForeground(Context context) {
        String topPackageName = "";
        ActivityManager activityManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo topTask = runningTasks.get(0);
        ComponentName topActivity = topTask.topActivity;
        topPackageName = topActivity.getPackageName();
        if (!TextUtils.isEmpty(topPackageName) && topPackageName.equals(context.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }
}
