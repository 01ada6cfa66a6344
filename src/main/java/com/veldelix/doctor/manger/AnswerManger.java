/*
 * Fetches triage data from the server: the disease tree and the questionnaire entries for a
 * disease and parent pair. Each call sends a GET through the shared HttpClientManger singleton,
 * which decodes the reply into the given model class. It then passes success, format failure and
 * failure unchanged to the caller's callback. Cancellation is not passed on. No state is held, so
 * requests can be issued in any order and clear and prepare have nothing to do.
 */
package com.veldelix.doctor.manger;

import com.galdaro.lib_baseutils.app.manage.BaseManger;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.HttpClientManger;
import com.galdaro.lib_baseutils.net.request.RequestParams;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.common.utils.Config;
import com.veldelix.doctor.constract.FirstquestionModel;
import com.veldelix.doctor.constract.TriageguidanceModel;

public class AnswerManger extends BaseManger{
    /**
     * Sends no query parameters, so the server returns the whole tree in one TriageguidanceModel.
     */
    public void queryList(final HttpResponseCallBack<TriageguidanceModel> dataChangUIListener) {
        String url = Config.ADDRESS+ "disease/queryTree";
        RequestParams params = new RequestParams();
        HttpClientManger.getInstance().get(url, params, TriageguidanceModel.class, new HttpResponseCallBack<TriageguidanceModel>() {

            @Override
            public void onSuccess(TriageguidanceModel data) {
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

            // Left empty, so a caller's onCancel is never called for this request.
            @Override
            public void onCancel() {

            }
        });

    }
    /**
     * Both ids go out as query parameters exactly as given, with no checks here, and the reply is
     * decoded as a FirstquestionModel.
     */
    public void questionnairefirst(String diseaseId,String parentId,final HttpResponseCallBack<FirstquestionModel> dataChangUIListener) {
        String url = Config.ADDRESS+ "questionnaire/queryQuestionnaireList";
        RequestParams params = new RequestParams();
        params.put("diseaseId", diseaseId);
        params.put("parentId", parentId);
        HttpClientManger.getInstance().get(url, params, FirstquestionModel.class, new HttpResponseCallBack<FirstquestionModel>() {

            @Override
            public void onSuccess(FirstquestionModel data) {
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
