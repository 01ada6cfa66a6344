/*
 * Result callbacks for a request; Messenger calls onSuccess, onDataFormatFail and onFailed through
 * HandlerDelivery.
 */
package com.galdaro.lib_baseutils.net.request.inter;

import com.galdaro.lib_baseutils.model.BaseModel;

/**
 * @description 接口返回结构监听
 */

public interface HttpResponseCallBack<T> {
    void onSuccess(T object);
    void onDataFormatFail(BaseModel t);
    void onFailed(Throwable t);
    void onCancel();
}
