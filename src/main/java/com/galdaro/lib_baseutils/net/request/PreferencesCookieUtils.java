/*
 * Opens the private "cookies_file" preferences that both cookie interceptors read and write.
 */
package com.galdaro.lib_baseutils.net.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdaro.lib_baseutils.app.Appctx;

public class PreferencesCookieUtils {
    public static final String COOKIES_FILE = "cookies_file";

    public static SharedPreferences getCookieSharePreference() {
        return Appctx.getInstance().getSharedPreferences(COOKIES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in that file, the saved cookie set included; apply updates memory at once
     * and writes to disk in the background, and the same SharedPreferences is returned.
     */
    public static SharedPreferences clearCookies(){
        SharedPreferences sp = Appctx.getInstance().getSharedPreferences(COOKIES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
        return sp;
    }
}
