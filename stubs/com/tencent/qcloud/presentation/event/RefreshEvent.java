package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * Stand-in for the Tencent IM demo's RefreshEvent, written from this app's callers: an Observable for
 * the signal to refresh the IM data after login. No IM server sends any, so it never notifies. init hands back
 * the config it is given, for the next step of the login set-up.
 */
public class RefreshEvent extends Observable {

    private static final RefreshEvent instance = new RefreshEvent();

    public static RefreshEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
