/*
 * Receives push SDK callbacks but acts only on pass-through text messages, turning each one into a
 * system notification; every other callback is empty. Tapping the notification sends a broadcast
 * with the custom push action and carries the message's custom content under the extra "custom",
 * which CustomMsgReciever handles. A counter kept in the "setting" preferences gives each
 * notification its own id and request code.
 */
package com.elledor.wmt_education.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.elledor.wmt_education.R;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 推送消息接收器，收到透传消息时显示通知
 */
public class MessageReceiver extends XGPushBaseReceiver {
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult message) {
    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult result) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        showNotification(context, message.getCustomContent(), message.getTitle(),
                message.getContent());
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    private void showNotification(Context context, String customContent, String title, String content) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // The counter starts at 0 when unset and grows by one per message, and it persists across
        // process restarts.
        int num = prefs.getInt("NOTIFY_NUM", 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);// 使用默认的声音、灯光与振动
        Intent intent = new Intent();
        intent.setAction("com.elledor.wmt_education.msg.push");
        intent.putExtra("custom", customContent);
        builder.setContentTitle(title);
        builder.setContentText(content);
        // The request code is the counter before the increment, so each notification gets its own
        // PendingIntent and FLAG_UPDATE_CURRENT can't overwrite an earlier one's custom extra; a
        // stored 3 gives request code 3.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, num, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setTicker(content);
        // The id is the counter after the increment, 4 when 3 was stored, and that value is saved,
        // so the next message uses request code 4 and id 5.
        nm.notify(++num, builder.build());
        prefs.edit().putInt("NOTIFY_NUM", num).commit();
    }
}
