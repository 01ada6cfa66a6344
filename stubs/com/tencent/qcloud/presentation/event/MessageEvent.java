package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMUserConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Stand-in for the Tencent IM demo's MessageEvent, written from this app's callers: an Observable
 * of incoming IM messages that also keeps the conversation list (empty, as no IM server sends
 * anything; the list is live, so a test can add to it). init hands back the config it is given;
 * clear empties the list on logout.
 */
public class MessageEvent extends Observable {

    private static final MessageEvent instance = new MessageEvent();

    private final List<TIMConversation> conversations = new ArrayList<>();

    public static MessageEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }

    public List<TIMConversation> getConversations() {
        return conversations;
    }

    public void clear() {
        conversations.clear();
    }
}
