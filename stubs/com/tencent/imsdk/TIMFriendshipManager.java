package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tencent IM SDK's TIMFriendshipManager, written from this app's callers:
 * modifyProfile (nickname or avatar address) always succeeds, reported on the main looper.
 */
public class TIMFriendshipManager {

    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void modifyProfile(ModifyUserProfileParam param, final TIMCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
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
