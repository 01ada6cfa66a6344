package com.alibaba.sdk.android.push;

/**
 * Stand-in for the Alibaba cloud push SDK's CommonCallback: the result of
 * {@link CloudPushService#register}, which always succeeds here.
 */
public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
