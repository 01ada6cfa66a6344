/*
 * Holds two integer constants, SDK_APPID and ACCOUNT_TYPE, for shared use.
 */
package com.veldelix.doctor.app;

public class Constant {

    public static final int SDK_APPID = 0;
    public static final int ACCOUNT_TYPE = 0;

}
