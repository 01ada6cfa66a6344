package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * Stand-in for the Alibaba cloud push SDK's CloudPushService, written from this app's callers:
 * LoginActivity binds the device id to the user on its own server. The id is made once per
 * install and kept; register always succeeds.
 */
public interface CloudPushService {

    /** Registers the device for push; the callback's onSuccess gets the device id. */
    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
