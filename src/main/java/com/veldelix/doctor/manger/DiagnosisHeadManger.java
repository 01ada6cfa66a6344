/*
 * Loads home-screen data: a paged list of classic cases and a picture list. Both are GET requests
 * under Config.ADDRESS, decoded into their model classes and passed to the caller's callback.
 * Cancellation is not passed on, and no state is kept between calls.
 */
package com.veldelix.doctor.manger;

import com.galdaro.lib_baseutils.app.manage.BaseManger;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.HttpClientManger;
import com.galdaro.lib_baseutils.net.request.RequestParams;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.common.utils.Config;
import com.veldelix.doctor.model.ClassicCaseListModel;
import com.veldelix.doctor.model.PiclistModel;

public class DiagnosisHeadManger extends BaseManger {
    //诊断**/home/case/list
    public void getcaselist(int page,int pagesize, final HttpResponseCallBack<ClassicCaseListModel> dataChangUIListener) {
        // page and pagesize are turned into strings by concatenation, so page 2 with pagesize 10
        // sends "2" and "10"; the key here is lowercase pagesize.
        String url = Config.ADDRESS+ "home/case/list";
        RequestParams params = new RequestParams();
        params.put("page", ""+page);
        params.put("pagesize", ""+pagesize);
        HttpClientManger.getInstance().get(url, params, ClassicCaseListModel.class, new HttpResponseCallBack<ClassicCaseListModel>() {

            @Override
            public void onSuccess(ClassicCaseListModel data) {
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

            // Empty, so a cancelled request never reaches the caller.
            @Override
            public void onCancel() {

            }
        });
    }
    /**
     * Sends no parameters, so the server's full picture list comes back in one PiclistModel.
     */
    public void getpiclist(final HttpResponseCallBack<PiclistModel> dataChangUIListener) {
        String url = Config.ADDRESS+ "home/pics/list";
        RequestParams params = new RequestParams();
        HttpClientManger.getInstance().get(url, params, PiclistModel.class, new HttpResponseCallBack<PiclistModel>() {

            @Override
            public void onSuccess(PiclistModel data) {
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
