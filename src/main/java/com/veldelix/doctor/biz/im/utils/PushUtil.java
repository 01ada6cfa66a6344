package com.veldelix.doctor.biz.im.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.galdaro.lib_baseutils.app.Appctx;

/**
 * IM notification helper. It is touched right after the IM login; MainActivity resets it each time
 * it comes to the front, which takes away the pending IM notification.
 */
public class PushUtil {

    private static PushUtil instance;

    private PushUtil() {
    }

    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }

    /**
     * 清除通知栏的消息提醒. The IM notifications are the only ones the app posts, so all of the
     * app's notifications are cancelled.
     */
    public void reset() {
        NotificationManager notificationManager = (NotificationManager) Appctx.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
