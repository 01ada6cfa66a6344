package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's TIMConnListener, written from this app's callers: only kept
 * by {@link TIMUserConfig}; there is no server connection to report on.
 */
public interface TIMConnListener {

    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
