/*
 * Keeps the signed-in user as a Java-serialized UserModel in user.txt in the app's files
 * directory. Every getter deserializes that file anew, so a change saved by saveUser is seen on
 * the next read. The push channel id lives separately in the PushYunReceiver SharedPreferences.
 * tokenError clears the user and restarts at SplashActivity, and saveCookiesToken copies the token
 * out of the stored cookie set into the saved user.
 */
package com.veldelix.doctor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdaro.lib_baseutils.app.Appctx;
import com.galdaro.lib_baseutils.common.utils.AppManager;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.net.request.PreferencesCookieUtils;
import com.veldelix.doctor.biz.splash.activity.SplashActivity;
import com.veldelix.doctor.model.UserModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;

public class UserUtils {
    public static void saveUser(Context context, UserModel userModel) {
        // The streams are closed also when writing fails.
        try (FileOutputStream mUserFileOut = new FileOutputStream(context.getFilesDir() + File.separator + "/user.txt");
             ObjectOutputStream mObjectInout = new ObjectOutputStream(mUserFileOut)) {
            mObjectInout.writeObject(userModel);
            mObjectInout.flush();
        } catch (Exception e) {
        }
    }

    public static String getUserToken(Context context) {
        UserModel userModel = UserUtils.getUser(context);
        return userModel.getToken() == null ? "" : userModel.getToken();
    }

    /**
     * If the file is absent or cannot be deserialized, the error is logged and an empty new
     * UserModel is returned instead.
     */
    public static UserModel getUser(Context context) {
        UserModel userModel = new UserModel();
        try {
            FileInputStream fileInputStream = new FileInputStream(context.getFilesDir() + File.separator + "/user.txt");
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            userModel = (UserModel) objectInputStream.readObject();
            objectInputStream.close();

        } catch (Exception e) {
            LogUtils.e("---->" + e.getMessage());
        }
        return userModel;
    }

    public static String getUserId(Context context) {
        UserModel userModel = UserUtils.getUser(context);
        return userModel.getUid() == null ? "" : userModel.getUid();
    }

    /**
     * A null passport id gives 0. A non-numeric one makes Long.parseLong throw
     * NumberFormatException.
     */
    public static long getUserId() {
        UserModel userModel = UserUtils.getUser(Appctx.getInstance());
        return userModel.getPassportId() == null ? 0 : Long.parseLong(userModel.getPassportId());
    }

    public static void putchannelId(Context context, String param) {
        SharedPreferences settings = context.getSharedPreferences("PushYunReceiver", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = settings.edit();
        e.putString("channelId", param);
        // commit writes synchronously, so a following getchannelId sees the new value.
        e.commit();
    }

    public static String getchannelId(Context context) {
        SharedPreferences settings = context.getSharedPreferences("PushYunReceiver", Context.MODE_PRIVATE);
        return settings.getString("channelId", "");
    }

    public static void removeUser(Context context) {
        if (context != null) {
            File file = new File(context.getFilesDir() + File.separator + "/user.txt");
            //删除用户缓存
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 退出 清理信息
     *
     * @param context
     */
    public static void quit(Context context) {
        removeUser(context);

    }

    /**
     * Does nothing unless Appctx currently has an activity. Activities are finished before the
     * splash screen is started, so the new task is not stacked under old screens. NEW_TASK is
     * needed because the start is made from the application context.
     */
    public static void tokenError() {
        if(Appctx.getInstance().getActivity()!=null){
            SharePrerencesUtils.putEndTask(Appctx.getInstance(), false);
            UserUtils.removeUser(Appctx.getInstance());
            AppManager.getAppManager().finishAllActivity();
            Intent intent = new Intent(Appctx.getInstance().getActivity(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Appctx.getInstance().startActivity(intent);
        }
    }

    public static String getUserToken() {
        UserModel userModel = UserUtils.getUser(Appctx.getInstance());
        return userModel.getToken() == null ? "" : userModel.getToken();
    }

    public static void saveCookiesToken() {
        Set<String> set = new HashSet<>();
        HashSet<String> cookies = (HashSet<String>) PreferencesCookieUtils
                .getCookieSharePreference().getStringSet("__cookies_file", set);
        LogUtils.e("---->add cookie" + cookies.size());
        if (cookies.size() > 0) {
            // For example, "D_DToken=abc; path=/" splits to "D_DToken=abc", which gives the token
            // "abc". Each matching cookie re-reads and re-saves the user, so the last match in set
            // iteration order wins.
            for (String cookie : cookies) {
                if (cookie.contains(";") && cookie.contains("D_DToken=")) {
                    String[] cookieList = cookie.split(";");
                    if (cookieList.length > 0 && !TextUtils.isEmpty(cookieList[0])) {
                        String token = cookieList[0].replace("D_DToken=", "");
                        UserModel userModel = UserUtils.getUser(Appctx.getInstance());
                        userModel.setToken(token);
                        UserUtils.saveUser(Appctx.getInstance(), userModel);
                    }
                }
                LogUtils.e("------>OkHttp---->Adding Header");
            }
        }

    }
}
