/*
 * Holds the permission name strings as constants so code can refer to them.
 */
package com.veldelix.doctor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.veldelix.doctor.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.tencent.qcloud.timchat.permission.MIPUSH_RECEIVE";
    }
}
