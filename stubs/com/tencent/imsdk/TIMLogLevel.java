package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK's TIMLogLevel, written from this app's callers: SplashActivity
 * stores {@code DEBUG.ordinal()} as the default log level handed to InitBusiness.start.
 */
public enum TIMLogLevel {
    DEBUG
}
