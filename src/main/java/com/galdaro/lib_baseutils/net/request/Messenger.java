/*
 * Delivers one HTTP result to a HttpResponseCallBack through HandlerDelivery. Each static helper
 * builds a fresh Messenger with prepare and records the outcome with one of the instance setters,
 * which sets command and its payload. It then calls post, which queues a Runnable that switches on
 * command and calls the matching callback method. The setter must come before post, since the
 * Runnable reads the fields only when it runs.
 */
package com.galdaro.lib_baseutils.net.request;

import com.galdaro.lib_baseutils.common.utils.HandlerDelivery;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;

public class Messenger<T> {
    private Object mT;
    private Throwable mError;
    private BaseModel mBaseModel;
    /**
     * Stays 0 until a setter runs; post with 0 matches no case, so the queued Runnable calls
     * nothing.
     */
    private int command = 0;
    private final int ON_SUCCESS = 1;
    private final int ON_FAILED = 2;
    private final int ON_DATA_FORMAT_FAIL = 3;
    private HttpResponseCallBack mListener;

    /**
     * 钩子，由用户注册，用来处理请求返回结果
     */
    private Messenger(HttpResponseCallBack<T> listener) {
        mListener = listener;
    }

    static <T> Messenger prepare(HttpResponseCallBack<T> listener) {
        return new Messenger<>(listener);
    }

    <T> Messenger onSuccess(T t) {
        command = ON_SUCCESS;
        mT = t;
        return this;
    }

    Messenger onDataFormatFail(BaseModel t) {
        command = ON_DATA_FORMAT_FAIL;
        mBaseModel = t;
        return this;
    }

    Messenger onFailed(Throwable e) {
        command = ON_FAILED;
        mError = e;
        return this;
    }

    /**
     * send message
     */
    @SuppressWarnings("unchecked")
    void post() {
        // With no listener nothing is queued, so results for a null callback are dropped without
        // notice.
        if (mListener == null) {
            return;
        }
        HandlerDelivery.getInstance().post(new Runnable() {
            @Override
            public void run() {
                switch (command) {
                    case ON_SUCCESS:
                        mListener.onSuccess(mT);
                        break;
                    case ON_FAILED:
                        mListener.onFailed(mError);
                        break;
                    case ON_DATA_FORMAT_FAIL:
                        mListener.onDataFormatFail(mBaseModel);
                        break;
                }
            }
        });
    }


    /**
     * These three static helpers are the public entry points; each creates its own instance
     * through prepare, so separate results never share fields.
     */
    public static <T> void onSuccess(HttpResponseCallBack inter, T data) {
        prepare(inter).onSuccess(data).post();
    }

    public static void onDataFormatFail(HttpResponseCallBack inter, BaseModel data) {
        prepare(inter).onDataFormatFail(data).post();
    }


    public static void onFailed(HttpResponseCallBack inter, Throwable e) {
        prepare(inter).onFailed(e).post();
    }

}
