package com.veldelix.doctor.biz.im.model;

/**
 * The current IM identity: the TLS identifier and its signature. SplashActivity restores them at
 * start; logout and a forced offline set the id to null.
 */
public class UserInfo {

    private static UserInfo ourInstance = new UserInfo();

    private String id;
    private String userSig;

    public static UserInfo getInstance() {
        return ourInstance;
    }

    private UserInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
