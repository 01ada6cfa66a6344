package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's SpeechUtility, written from this app's callers:
 * Referral_AdviceActivity sets it up with its app id. There is no recognizer to set up here.
 */
public class SpeechUtility {

    private static final SpeechUtility instance = new SpeechUtility();

    public static SpeechUtility createUtility(Context context, String params) {
        return instance;
    }
}
