package com.tencent.imsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the Tencent IM SDK's TIMOfflinePushNotification, written from this app's callers:
 * an incoming offline message handed to the {@link TIMOfflinePushListener}. Whoever stands for
 * the SDK (a test) builds it with a title, a text and the group's receive option; doNotify posts
 * a system notification with the given icon.
 */
public class TIMOfflinePushNotification {

    static final String CHANNEL_ID = "im_offline_push";
    static final int NOTIFY_ID = 1;

    private final String title;
    private final String content;
    private final TIMGroupReceiveMessageOpt groupReceiveMsgOpt;

    public TIMOfflinePushNotification(String title, String content, TIMGroupReceiveMessageOpt groupReceiveMsgOpt) {
        this.title = title;
        this.content = content;
        this.groupReceiveMsgOpt = groupReceiveMsgOpt;
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return groupReceiveMsgOpt;
    }

    public void doNotify(Context context, int iconResId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(iconResId)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
