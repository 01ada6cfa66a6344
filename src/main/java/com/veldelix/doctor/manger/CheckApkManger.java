/*
 * Asks the server for the current app version with a single asynchronous POST. The system and app
 * types are fixed in the query string and a fixed appId goes in the body. The reply is decoded as
 * CheckApkModel and passed to the caller's callback, but cancellation is not passed on.
 */
package com.veldelix.doctor.manger;

import com.galdaro.lib_baseutils.app.manage.BaseManger;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.HttpClientManger;
import com.galdaro.lib_baseutils.net.request.RequestParams;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.model.CheckApkModel;

public class CheckApkManger extends BaseManger {

    public void checkApk(final HttpResponseCallBack<CheckApkModel> dataChangUIListener) {
        // systemType and appType are part of the URL itself, so every check asks about the same
        // platform and app.
        String url = com.veldelix.doctor.common.utils.Config.HOST + "/med-biz/api/version/get?systemType=1&appType=1";

        RequestParams params = new RequestParams();
        params.put("appId", "10001");

        // The body is the string RequestParams.toString() gives for the single appId entry, sent
        // through postjsonAsync rather than as query parameters.
        HttpClientManger.getInstance().postjsonAsync(url, params.toString(), CheckApkModel.class, new HttpResponseCallBack<CheckApkModel>() {
            @Override
            public void onSuccess(CheckApkModel data) {
                dataChangUIListener.onSuccess(data);
            }

            @Override
            public void onDataFormatFail(BaseModel model) {
                dataChangUIListener.onDataFormatFail(model);
            }

            @Override
            public void onFailed(Throwable e) {
                dataChangUIListener.onFailed(e);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void clear() {

    }

    @Override
    public void prepare() {

    }
}
