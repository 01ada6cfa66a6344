/*
 * Attaches the cookies that ReceivedCookiesInterceptor saved to each outgoing OkHttp request. Each
 * stored string under the "__cookies_file" key of the cookie preferences becomes its own Cookie
 * header, and an X-Requested-With header is added, before the rebuilt request goes on down the
 * chain.
 */
package com.galdaro.lib_baseutils.net.request;

import android.content.SharedPreferences;

import com.galdaro.lib_baseutils.common.utils.LogUtils;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截添加cookie
 */

public class AddCookiesInterceptor implements Interceptor {

    public AddCookiesInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request.Builder builder = chain.request().newBuilder();
        HashSet<String> preferences = new HashSet<>();
        SharedPreferences cookieSharePreference = PreferencesCookieUtils.getCookieSharePreference();
        if (cookieSharePreference!=null){
            // The empty set is the default, so with nothing stored the loop adds no Cookie
            // headers, but X-Requested-With is still set.
            preferences = (HashSet<String>) cookieSharePreference.getStringSet("__cookies_file", preferences);
            LogUtils.e("---->add cookie"+preferences.size());
            for (String cookie : preferences) {
                builder.addHeader("Cookie", cookie);
                LogUtils.e("------>OkHttp---->Adding Header: Cookie");
            }
            builder.addHeader("X-Requested-With", "XMLHttpRequest");
        }


        return chain.proceed(builder.build());
    }
}
