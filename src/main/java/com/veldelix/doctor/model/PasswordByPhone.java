/*
 * Collects the fields of a password reset by phone through setters only; with no getters and no
 * BaseModel parent, it is only filled in and sent, never read back by the app.
 */
package com.veldelix.doctor.model;

/**
 * Request fields of a password reset by phone. Text values only.
 */
public class PasswordByPhone {

    private String mobilephone;
    /**
     * The repeated password, set separately; nothing in this class compares it with password.
     */
    private String repassword;
    private String password;
    private String code;
    /**
     * needCert and apt are text too, so any number must be passed as a string.
     */
    private String needCert;
    private String apt;

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public void setRepassword(String repassword) {
        this.repassword = repassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNeedCert(String needCert) {
        this.needCert = needCert;
    }

    public void setApt(String apt) {
        this.apt = apt;
    }
}
