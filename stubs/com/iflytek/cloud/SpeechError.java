package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's SpeechError, written from this app's callers: the type of
 * RecognizerDialogListener.onError. The text-field dialog never fails, so none is made.
 */
public class SpeechError {
}
