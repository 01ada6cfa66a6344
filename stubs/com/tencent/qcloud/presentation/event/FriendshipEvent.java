package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * Stand-in for the Tencent IM demo's FriendshipEvent, written from this app's callers: an Observable for
 * the friend-list changes, which the app's FriendshipInfo cache may observe. No IM server sends any, so it never notifies. init hands back
 * the config it is given, for the next step of the login set-up.
 */
public class FriendshipEvent extends Observable {

    private static final FriendshipEvent instance = new FriendshipEvent();

    public static FriendshipEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
