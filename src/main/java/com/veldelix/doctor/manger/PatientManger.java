/*
 * Fetches diagnosis data for the patient side: a paged list of diagnoses for a user, plus the
 * details, the concept list and the result for one diagnosisId. Each method is a GET under
 * Config.ADDRESS with its ids as request parameters. The shared HttpClientManger parses each reply
 * into that method's model class, and success, data-format failure and failure go to the caller's
 * listener. Cancellation is dropped. The three per-diagnosis calls take the same diagnosisId and
 * can be issued in any order, since nothing is stored between them.
 */
package com.veldelix.doctor.manger;

import com.galdaro.lib_baseutils.app.manage.BaseManger;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.HttpClientManger;
import com.galdaro.lib_baseutils.net.request.RequestParams;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.common.utils.Config;
import com.veldelix.doctor.model.ConceptModel;
import com.veldelix.doctor.model.DiagnosisInfoModel;
import com.veldelix.doctor.model.DiagnosisListModel;
import com.veldelix.doctor.model.Diagnosis_ResultModel;

/**
 * Holds no fields; instances are interchangeable.
 */
public class PatientManger extends BaseManger {

    public PatientManger() {
    }

    /**
     * Empty lifecycle hook: there is no state to set up.
     */
    @Override
    public void prepare() {

    }

    /**
     * Empty lifecycle hook: nothing to release.
     */
    @Override
    public void clear() {

    }


    /***
     * 病患列表
     */
    public void diagnosislist(String  uid, String page,String pageSize,HttpResponseCallBack<DiagnosisListModel> dataChangUIListener){
        // The user id, page and pageSize come in as strings and pass through untouched, e.g. page
        // "2" with pageSize "10".
        String  url=Config.ADDRESS+"diagnosis/list";
        RequestParams  requestParams=new RequestParams();
        requestParams.put("uid",uid);
        requestParams.put("page",page);
        requestParams.put("pageSize",pageSize);
        HttpClientManger.getInstance().get(url, requestParams, DiagnosisListModel.class, new HttpResponseCallBack<DiagnosisListModel>() {
            @Override
            public void onSuccess(DiagnosisListModel data) {
                dataChangUIListener.onSuccess(data);
            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
                dataChangUIListener.onDataFormatFail(baseModel);
            }

            @Override
            public void onFailed(Throwable throwable) {
                dataChangUIListener.onFailed(throwable);
            }

            // Cancellation stops here and never reaches the caller's listener.
            @Override
            public void onCancel() {

            }
        });

    }


    /**
     * 获取病患信息
     *
     */
    public void diagnosisinfo(String  diagnosisId,HttpResponseCallBack<DiagnosisInfoModel> dataChangUIListener){
        // Details for one diagnosis, keyed only by diagnosisId.
        String  url=Config.ADDRESS+"diagnosis/info";
        RequestParams  requestParams=new RequestParams();
        requestParams.put("diagnosisId",diagnosisId);
        HttpClientManger.getInstance().get(url, requestParams, DiagnosisInfoModel.class, new HttpResponseCallBack<DiagnosisInfoModel>() {
            @Override
            public void onSuccess(DiagnosisInfoModel data) {
                dataChangUIListener.onSuccess(data);
            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
                dataChangUIListener.onDataFormatFail(baseModel);
            }

            @Override
            public void onFailed(Throwable throwable) {
                dataChangUIListener.onFailed(throwable);
            }
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 获取病患概念列表
     */
    public void concept(String diagnosisId,HttpResponseCallBack<ConceptModel> dataChangUIListener){
        // The concept list for the same diagnosisId, parsed into ConceptModel.
        String  url=Config.ADDRESS+"diagnosis/concept/list";
        RequestParams  requestParams=new RequestParams();
        requestParams.put("diagnosisId",diagnosisId);
        HttpClientManger.getInstance().get(url, requestParams, ConceptModel.class, new HttpResponseCallBack<ConceptModel>() {
            @Override
            public void onSuccess(ConceptModel data) {
                dataChangUIListener.onSuccess(data);
            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
                dataChangUIListener.onDataFormatFail(baseModel);
            }

            @Override
            public void onFailed(Throwable throwable) {
                dataChangUIListener.onFailed(throwable);
            }
            @Override
            public void onCancel() {

            }
        });

    }


    /***
     * 获取诊断结果
     * @param diagnosisId
     */
    public void diagnosisResult(String diagnosisId,HttpResponseCallBack<Diagnosis_ResultModel> dataChangUIListener){

        // The result is parsed into Diagnosis_ResultModel, the same class
        // DiagnosisManger.diagnosis returns, so results from both calls share one shape.
        String  url=Config.ADDRESS+"diagnosis/result";
        RequestParams  requestParams=new RequestParams();
        requestParams.put("diagnosisId",diagnosisId);
        HttpClientManger.getInstance().get(url, requestParams, Diagnosis_ResultModel.class, new HttpResponseCallBack<Diagnosis_ResultModel>() {
            @Override
            public void onSuccess(Diagnosis_ResultModel data) {
                dataChangUIListener.onSuccess(data);
            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
                dataChangUIListener.onDataFormatFail(baseModel);
            }

            @Override
            public void onFailed(Throwable throwable) {
                dataChangUIListener.onFailed(throwable);
            }
            @Override
            public void onCancel() {

            }
        });
    }
}
