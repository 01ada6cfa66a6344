package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tencent IM SDK's TIMFriendshipManager, written from this app's callers:
 * modifyProfile (nickname or avatar address) always succeeds, reported on the main looper; the
 * profile it sets is kept, as the IM server would keep it (getNickname, getFaceUrl).
 */
public class TIMFriendshipManager {

    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    private String nickname;
    private String faceUrl;

    public void modifyProfile(ModifyUserProfileParam param, final TIMCallBack callBack) {
        if (param.getNickname() != null) {
            nickname = param.getNickname();
        }
        if (param.getFaceUrl() != null) {
            faceUrl = param.getFaceUrl();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    /** The nickname last set, or null. */
    public String getNickname() {
        return nickname;
    }

    /** The avatar address last set, or null. */
    public String getFaceUrl() {
        return faceUrl;
    }

    /** The profile fields to change. */
    public static class ModifyUserProfileParam {

        private String faceUrl;
        private String nickname;

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }

        public String getFaceUrl() {
            return faceUrl;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
