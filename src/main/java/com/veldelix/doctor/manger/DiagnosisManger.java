/*
 * Wraps the device and diagnosis endpoints for callers that pass a typed callback. Every method
 * builds a URL from Config.ADDRESS plus a fixed path and packs its arguments into RequestParams or
 * a JSON string. It hands the call to the shared HttpClientManger instance along with the model
 * class the response is parsed into. The inner callback passes success, data-format failure and
 * failure to the caller's listener unchanged, while cancellation stops there and never reaches the
 * caller. The class keeps no fields, so calls do not depend on one another and can be made in any
 * order.
 */
package com.veldelix.doctor.manger;

import com.galdaro.lib_baseutils.app.manage.BaseManger;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.HttpClientManger;
import com.galdaro.lib_baseutils.net.request.RequestParams;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.common.utils.Config;
import com.veldelix.doctor.model.DeviceModel;
import com.veldelix.doctor.model.Diagnosis_ResultModel;
import com.veldelix.doctor.model.OperationModel;
import com.veldelix.doctor.model.PicsModel;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Holds no fields, so any instance behaves the same as any other.
 */
public class DiagnosisManger extends BaseManger {
    public DiagnosisManger() {
    }

    /**
     * Lifecycle hook from BaseManger left empty because there is no state to set up.
     */
    @Override
    public void prepare() {

    }

    /**
     * Also empty: nothing is tracked here that would need releasing.
     */
    @Override
    public void clear() {

    }


    /**
     * Asks the server to connect a device for a given kind of diagnosis and returns the parsed
     * DeviceModel; both arguments go as request parameters.
     */
    public void connect(String deviceId,String diagnosisType,HttpResponseCallBack<DeviceModel> dataChangUIListener){
        // The path is appended with no slash, so Config.ADDRESS has to end in one for the URL to
        // come out as base + "/device/connect".
        String url=Config.ADDRESS+"device/connect";
        RequestParams requestParams = new RequestParams();
        requestParams.put("deviceId",deviceId);
        requestParams.put("diagnosisType",diagnosisType);
        // The anonymous callback adapts the library callback to the caller's listener and forwards
        // only the three result paths.
        HttpClientManger.getInstance().get(url, requestParams, DeviceModel.class, new HttpResponseCallBack<DeviceModel>() {
            @Override
            public void onSuccess(DeviceModel data) {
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

            // Cancellation ends here, so a caller waiting on connect gets no callback at all if
            // the request is cancelled.
            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Releases a device by id; the reply is parsed only into BaseModel, so no payload beyond its
     * base fields comes back.
     */
    public void disconnect(String deviceId,HttpResponseCallBack<BaseModel> dataChangUIListener){
        String url=Config.ADDRESS+"device/disconnect";
        RequestParams requestParams = new RequestParams();
        requestParams.put("deviceId",deviceId);
        HttpClientManger.getInstance().get(url, requestParams, BaseModel.class, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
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
     * Fetches one page of device pictures. page and pageSize are passed as strings exactly as
     * given, so the caller chooses the numbering and size, e.g. page "1" with pageSize "20".
     */
    public void pics(String deviceId,String timeType,String page,String pageSize,HttpResponseCallBack<PicsModel> dataChangUIListener){
        String url=Config.ADDRESS+"device/pics";
        RequestParams requestParams = new RequestParams();
        requestParams.put("deviceId",deviceId);
        requestParams.put("timeType",timeType);
        requestParams.put("page",page);
        requestParams.put("pageSize",pageSize);
        HttpClientManger.getInstance().get(url, requestParams, PicsModel.class, new HttpResponseCallBack<PicsModel>() {
            @Override
            public void onSuccess(PicsModel data) {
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
     * Posts a caller-built JSON string as the body and returns the diagnosis result. The string is
     * sent as is, so it must already be JSON in the shape the endpoint reads.
     */
    public void diagnosis(String json,HttpResponseCallBack<Diagnosis_ResultModel> dataChangUIListener){
        String url=Config.ADDRESS+"device/diagnosis";
        RequestParams requestParams = new RequestParams();
        requestParams.put("json",json);
        // Logs the target URL at error level before sending, so the call shows up in logs even
        // when it succeeds.
        LogUtils.e("-------post"+url);
        // postjsonAsync takes the raw body string rather than RequestParams, unlike the GET calls
        // in this class.
        HttpClientManger.getInstance().postjsonAsync(url, json, Diagnosis_ResultModel.class, new HttpResponseCallBack<Diagnosis_ResultModel>() {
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


    /**
     * Loads the H5 page data; the endpoint needs no arguments, so an empty RequestParams is sent.
     */
    public void getH5(HttpResponseCallBack<OperationModel> dataChangUIListener){
        String url=Config.ADDRESS+"home/h5/page";
        RequestParams requestParams = new RequestParams();
        HttpClientManger.getInstance().get(url, requestParams, OperationModel.class, new HttpResponseCallBack<OperationModel>() {
            @Override
            public void onSuccess(OperationModel data) {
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
     * 分诊结果上报
     * @param picUrl
     * @param picCode
     * @param conceptId
     */
    public void check(String picUrl,String picCode,String conceptId,HttpResponseCallBack<BaseModel> dataChangUIListener){
        // Reports a triage result for one picture, under the "med-biz/api" prefix on the same base
        // address as the other calls.
        String url=Config.ADDRESS+"med-biz/api/device/check";
        RequestParams requestParams = new RequestParams();
        requestParams.put("conceptId",conceptId);
        requestParams.put("picCode",picCode);
        requestParams.put("picUrl",URLEncoder.encode(picUrl));
        HttpClientManger.getInstance().get(url, requestParams, BaseModel.class, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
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
     * Submits a score and remark for one diagnosis record as a JSON body with keys id, resultScore
     * and resultRemark, all sent as strings.
     */
    public void score(String id,String resultScore,String resultRemark,HttpResponseCallBack<BaseModel> dataChangUIListener){
        String url=Config.ADDRESS+"diagnosis/score";
        // With org.json, putting a null value removes the key, so a null remark leaves
        // "resultRemark" out of the body rather than sending null.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("id",id);
            jsonObject.put("resultScore",resultScore);
            jsonObject.put("resultRemark",resultRemark);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // toString yields the compact JSON text that postjsonAsync sends as the body, the same
        // form diagnosis() passes in.
        HttpClientManger.getInstance().postjsonAsync(url, jsonObject.toString(), BaseModel.class, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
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
