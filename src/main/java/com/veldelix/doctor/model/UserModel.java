package com.veldelix.doctor.model;

import java.io.Serializable;

/**
 * The logged-in user. It is kept on disk with Java serialization (UserUtils), so it stays
 * Serializable. passportId is a numeric string. IMid and IMuserSig are set after the IM sign step.
 */
public class UserModel implements Serializable {

    private String passportId;
    private String uid;
    private String mobilephone;
    private String token;
    private String IMid;
    private String IMuserSig;

    public String getPassportId() {
        return passportId;
    }

    public String getUid() {
        return uid;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIMid() {
        return IMid;
    }

    public void setIMid(String IMid) {
        this.IMid = IMid;
    }

    public String getIMuserSig() {
        return IMuserSig;
    }

    public void setIMuserSig(String IMuserSig) {
        this.IMuserSig = IMuserSig;
    }
}
