package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's RecognizerResult, written from this app's callers: one
 * recognition result as JSON text, {"ws":[{"cw":[{"w":"..."}]}]}, which Referral_AdviceActivity
 * parses.
 */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
