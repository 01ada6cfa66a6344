package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's TIMCallBack, written from this app's callers: the result of
 * login, logout and profile changes. The stand-ins deliver it on the main looper.
 */
public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
