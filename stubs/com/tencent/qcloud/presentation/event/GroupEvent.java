package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * Stand-in for the Tencent IM demo's GroupEvent, written from this app's callers: an Observable for
 * the group changes, which the app's GroupInfo cache may observe. No IM server sends any, so it never notifies. init hands back
 * the config it is given, for the next step of the login set-up.
 */
public class GroupEvent extends Observable {

    private static final GroupEvent instance = new GroupEvent();

    public static GroupEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
