package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Stand-in for the Tencent IM demo's TLSService (the sign-in service), written from this app's
 * callers: keeps the last user identifier and signature given to it (by LoginBusiness.loginIm on
 * success), in memory and, once TlsBusiness.init has given it a context, in SharedPreferences so
 * they survive a restart. QQ login is not available here.
 */
public class TLSService {

    private static final TLSService instance = new TLSService();

    private SharedPreferences preferences;
    private String lastIdentifier;
    private String lastUserSig;

    public static TLSService getInstance() {
        return instance;
    }

    void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("tls_service", Context.MODE_PRIVATE);
        lastIdentifier = preferences.getString("identifier", null);
        lastUserSig = preferences.getString("user_sig", null);
    }

    /** Keeps the user that last signed in. */
    public void setLastUser(String identifier, String userSig) {
        lastIdentifier = identifier;
        lastUserSig = userSig;
        if (preferences != null) {
            preferences.edit().putString("identifier", identifier).putString("user_sig", userSig).apply();
        }
    }

    public String getLastUserIdentifier() {
        return lastIdentifier;
    }

    /** The signature kept for this identifier, or null. */
    public String getUserSig(String identifier) {
        if (identifier != null && identifier.equals(lastIdentifier)) {
            return lastUserSig;
        }
        return null;
    }

    public void onActivityResultForQQLogin(int requestCode, int resultCode, Intent data) {
    }
}
