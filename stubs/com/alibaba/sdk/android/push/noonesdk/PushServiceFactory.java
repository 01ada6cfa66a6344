package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * Stand-in for the Alibaba cloud push SDK's PushServiceFactory, written from this app's callers:
 * init (from the Application, before any use) gives the service its context; the service's
 * device id is a random id made on first use and kept in SharedPreferences, so it stays the same
 * for the install. register reports success with that id on the main looper.
 */
public class PushServiceFactory {

    private static Context appContext;

    private static final CloudPushService service = new CloudPushService() {
        @Override
        public void register(Context context, final CommonCallback callback) {
            if (appContext == null) {
                init(context);
            }
            final String deviceId = getDeviceId();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(deviceId);
                }
            });
        }

        @Override
        public String getDeviceId() {
            SharedPreferences preferences = appContext.getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
            String deviceId = preferences.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("device_id", deviceId).apply();
            }
            return deviceId;
        }
    };

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
