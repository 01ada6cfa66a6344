/*
 * Plays slide transitions when an activity opens or closes. Each method must be called right after
 * startActivity or finish on the same activity to affect that transition.
 */
package com.galdaro.lib_baseutils.common.utils;

import android.app.Activity;

import com.galdaro.lib_baseutils.R;

/**
 * @Description:动画工具类
 */
public class AnimationUtils {

    /**
     * 跳转Activity加入动画
     *
     * @param mContext
     */
    public static void jumpActivity(Activity mContext) {
        // The first resource is the enter animation for the incoming activity and the second is
        // the exit animation for the outgoing one.
        mContext.overridePendingTransition(R.anim.__base_push_left_in, R.anim.__base_push_left_out);
    }

    /**
     * 结束Activity加入动画
     *
     * @param mContext
     */
    public static void endActivityAnim(Activity mContext) {
        mContext.overridePendingTransition(R.anim.__base_push_right_out, R.anim.__base_push_right_in);
    }


}
