package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's TIMUserStatusListener, written from this app's callers: set
 * through {@link TIMUserConfig#setUserStatusListener}. Nothing here fires it; a test fires it as
 * the SDK would, through {@code TIMManager.getInstance().getUserConfig().getUserStatusListener()}.
 */
public interface TIMUserStatusListener {

    /** The same account signed in elsewhere. */
    void onForceOffline();

    /** The user signature is no longer valid. */
    void onUserSigExpired();
}
