package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's TIMConversation: one entry of the conversation list kept by
 * {@code com.tencent.qcloud.presentation.event.MessageEvent}, the other side's identifier and the
 * text of the last message.
 */
public class TIMConversation {

    private final String peer;
    private final String lastMessage;

    public TIMConversation(String peer, String lastMessage) {
        this.peer = peer;
        this.lastMessage = lastMessage;
    }

    public String getPeer() {
        return peer;
    }

    public String getLastMessage() {
        return lastMessage;
    }
}
