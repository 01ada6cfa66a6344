package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's TIMOfflinePushListener, written from this app's callers:
 * MyApplication registers one on {@link TIMManager}. A test fires it as the SDK would, through
 * {@code TIMManager.getInstance().getOfflinePushListener().handleNotification(...)}.
 */
public interface TIMOfflinePushListener {

    void handleNotification(TIMOfflinePushNotification notification);
}
