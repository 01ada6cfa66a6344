package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's InitListener, written from this app's callers: the type of
 * RecognizerDialog's second constructor argument, which the app passes as null.
 */
public interface InitListener {
}
