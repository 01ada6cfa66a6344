/*
 * Saves cookies from server responses so AddCookiesInterceptor can send them later. The request
 * runs first, then the Set-Cookie headers are filtered and stored under "__cookies_file"; the
 * response itself is returned untouched.
 */
package com.galdaro.lib_baseutils.net.request;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdaro.lib_baseutils.common.utils.LogUtils;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 接收服务器返回的cookie
 */

public class ReceivedCookiesInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        if (!originalResponse.headers("Set-Cookie").isEmpty()) {
            HashSet<String> cookies = new HashSet<>();
            for (String header : originalResponse.headers("Set-Cookie")) {
                LogUtils.e("---->receive head Set-Cookie");
                // Only non-empty values containing the case-sensitive substring "Token" are kept:
                // "Token=abc; Path=/" is stored, "lang=en" is not.
                if (!TextUtils.isEmpty(header) && header.contains("Token")){
                    cookies.add(header);
                }

            }
            SharedPreferences cookieSharePreference = PreferencesCookieUtils.getCookieSharePreference();
            // When nothing qualified, the earlier saved set stays; otherwise it is replaced whole.
            if (cookies.size()>0 && cookieSharePreference !=null){
                cookieSharePreference.edit().putStringSet("__cookies_file",cookies).apply();
            }
        }
        return originalResponse;
    }
}
