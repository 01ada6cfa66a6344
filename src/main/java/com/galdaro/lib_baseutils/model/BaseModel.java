package com.galdaro.lib_baseutils.model;

import java.io.Serializable;

/**
 * Envelope of every server answer: {"errorCode":"0","errorMsg":"...", ...}. errorCode "0"
 * (BaseConfigHttp.RESPONSE_SUCCESS) means success; any other value goes to onDataFormatFail.
 * Business models extend this class and must not declare these two fields again.
 */
public class BaseModel implements Serializable {

    private String errorCode;
    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
