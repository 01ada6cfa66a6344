package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's TIMGroupReceiveMessageOpt, written from this app's callers:
 * MyApplication shows a system notification only for {@code ReceiveAndNotify}; the other options
 * stay silent.
 */
public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify,
    ReceiveNotNotify,
    NotReceive
}
