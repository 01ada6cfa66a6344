/*
 * Counts down whole seconds on a java.util.Timer background thread and forwards each remaining
 * value through a Handler to the callback. The callback gets onTick for positive values and
 * onFinish at zero. The timer task decrements the shared volatile counter and posts it as arg1,
 * and the handler releases the timer when the value reaches zero. The handler is bound to the
 * looper of the thread that constructs this object, so the callbacks run there. A cancelled Timer
 * cannot be rescheduled, so start rebuilds the Timer and task from the current count every time;
 * pause followed by start therefore resumes where it stopped.
 */
package com.galdaro.lib_baseutils.common.utils;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.UiThread;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class CountDownTimer {
    private Timer mCountDownTimer;//计时器
    private TimerTask mCountDownTimerTask;//定时操作
    private volatile int mTotalSecond = 60;//默认时间,
    private CountDownHandler countDownHandler;

    private final int countDelayTime = 1 * 1000;//倒计时执行的间隔时间
    private static final int mWhatCountDown = 256;
    private boolean isPause = false;//是否是暂停

    public interface CountDownCallBack {
        @UiThread //UI主线程
        void onTick(int second);

        @UiThread //UI主线程
        void onFinish();
    }


    public CountDownTimer(int totalSecond, CountDownCallBack countDownCallBack) {
        if (totalSecond <= 0) {
            LogUtils.e("--->定时器不能启动===>delayTime can't is <=0");
            return;
        }
        init(totalSecond);
        countDownHandler = new CountDownHandler(countDownCallBack, this);
    }

    /**
     * Replaces both the Timer and the task. The task's first run happens immediately, so with a
     * total of 3 the callbacks see onTick(2), then onTick(1), then onFinish about two seconds
     * after start.
     */
    private synchronized void init(int totalSecond) {
        mTotalSecond = totalSecond;
        mCountDownTimer = new Timer();
        mCountDownTimerTask = new TimerTask() {
            @Override
            public void run() {
                mTotalSecond--;
                Message message = Message.obtain();
                message.what = mWhatCountDown;
                message.arg1 = mTotalSecond;
                countDownHandler.sendMessage(message);
            }
        };
    }

    public synchronized void start() {
        // Built with a non-positive total, the timer has no handler and never starts.
        if (countDownHandler == null) {
            return;
        }
        if (isPause) {
            isPause = false;
            init(mTotalSecond);
        }
        // Cancels any running timer before a fresh one is built, so repeated start calls never run
        // two countdowns at once.
        closeTimer();
        init(mTotalSecond);
        mCountDownTimer.schedule(mCountDownTimerTask, 0, countDelayTime);
    }

    /**
     * Pauses only while time remains. The counter keeps its value, so a later start continues from
     * it.
     */
    public synchronized void pause() {
        if (mTotalSecond > 0) {
            isPause = true;
            closeTimer();
        }
    }

    /**
     * 关闭计时器
     */
    private void closeTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mCountDownTimerTask != null) {
            mCountDownTimerTask.cancel();
        }
    }

    /**
     * Cancels the timer and also drops queued tick messages that have not been delivered yet.
     */
    public void release() {
        closeTimer();
        if (countDownHandler != null) {
            countDownHandler.removeMessages(mWhatCountDown);
        }
    }


    private static class CountDownHandler extends Handler {
        private CountDownCallBack mCountDownCallBack;
        WeakReference<CountDownTimer> mWeakReference;

        private CountDownHandler(CountDownCallBack countDownCallBack, CountDownTimer countDownTimer) {
            mCountDownCallBack = countDownCallBack;
            mWeakReference = new WeakReference<>(countDownTimer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores messages once the owning timer has been garbage collected, because the
            // handler holds it only weakly.
            if (mWeakReference.get() == null) {
                return;
            }
            if (msg.what == mWhatCountDown) {
                int curDown = msg.arg1;
                LogUtils.i("--->handlerMessage===>count" + curDown);
                if (curDown <= 0) {//倒计时已经结束了或者说时间不完整
                    // Release runs before onFinish so that no further ticks arrive after the
                    // finish callback.
                    mWeakReference.get().release();
                    if (mCountDownCallBack != null) {
                        mCountDownCallBack.onFinish();
                    }
                } else {
                    if (mCountDownCallBack != null) {
                        mCountDownCallBack.onTick(curDown);
                    }
                }
            }
        }
    }

}
