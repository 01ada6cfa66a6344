package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

/**
 * Stand-in for the Tencent IM demo's TlsBusiness, written from this app's callers: initialises
 * the sign-in service, which here means TLSService reads back the last user it kept.
 */
public class TlsBusiness {

    public static void init(Context context) {
        TLSService.getInstance().init(context);
    }
}
