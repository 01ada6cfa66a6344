/*
 * Wraps the server requests for finding and adding doctors, handing a case to another doctor and
 * settling that transfer, uploading a file and fetching version info, one public method per
 * request. Each request method builds a URL from Config.ADDRESS, or Config.HOST_1 in doApk, fills
 * a fresh RequestParams or JSON body, and passes it to the shared HttpClientManger instance with
 * the model class the response is parsed into. Results reach the caller only through the
 * HttpResponseCallBack it passes in. No state is kept, so calls need no order; accept, reject,
 * cancel and queryTransferCaseById all send the same "transferId" key.
 */
package com.veldelix.doctor.manger;

import android.text.TextUtils;

import com.galdaro.lib_baseutils.app.manage.BaseManger;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.HttpClientManger;
import com.galdaro.lib_baseutils.net.request.RequestParams;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.common.utils.Config;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.model.DoctorInfoModel;
import com.veldelix.doctor.model.DoctorListModel;
import com.veldelix.doctor.model.TransferCaseListModel;
import com.veldelix.doctor.model.TransferCaseModel;
import com.veldelix.doctor.model.UpFileModel;

import java.io.File;

import org.json.JSONObject;

/**
 * Has no fields, so nothing carries over from one request to the next and one instance can be
 * reused for any of them.
 */
public class ReferralManger extends BaseManger {
    /**
     * No setup needed: every request method creates its own params when it is called.
     */
    @Override
    public void prepare() {

    }

    /**
     * Nothing to reset, since the class holds no fields; callbacks already handed to
     * HttpClientManger are not touched here.
     */
    @Override
    public void clear() {

    }

    /**
     * Uploads one file under the part name "File" with the current user's id as "uid", and
     * delivers an UpFileModel on success. dataChangUIListener must not be null, since the
     * forwarding callbacks call it directly.
     */
    public void uploadimg(File file, final HttpResponseCallBack<UpFileModel> dataChangUIListener) {
        String url = Config.ADDRESS + "doctor/upload/file";
        RequestParams params = new RequestParams();
        params.putFile("File", file);
        // String concatenation turns whatever getUserId returns into text, e.g. an id of 42 is
        // sent as "42".
        params.put("uid", UserUtils.getUserId()+"");
        // The anonymous callback only relays: onSuccess, onDataFormatFail and onFailed hand their
        // argument to the caller's listener unchanged, and every request method below repeats this
        // wrapper.
        HttpClientManger.getInstance().uploadFile(url, params, UpFileModel.class, new HttpResponseCallBack<UpFileModel>() {
            @Override
            public void onSuccess(UpFileModel info) {
                dataChangUIListener.onSuccess(info);
            }

            @Override
            public void onDataFormatFail(BaseModel info) {
                dataChangUIListener.onDataFormatFail(info);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable e) {
                dataChangUIListener.onFailed(e);
            }
        });
    }

    /**
     * Requests one page of doctors; page and pageSize are sent exactly as given, with no range
     * check, and the response is parsed as a plain BaseModel.
     */
    public void doctorlist(String page,String pageSize,final HttpResponseCallBack<BaseModel> dataChangUIListener) {
        String url = Config.ADDRESS + "doctor/list";
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        HttpClientManger.getInstance().get(url, params, BaseModel.class, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel info) {
                dataChangUIListener.onSuccess(info);
            }

            @Override
            public void onDataFormatFail(BaseModel info) {
                dataChangUIListener.onDataFormatFail(info);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable e) {
                dataChangUIListener.onFailed(e);
            }
        });
    }

    /**
     * Same paging as doctorlist with an added keyword, but the response is parsed into
     * DoctorListModel, so the caller receives the typed list model.
     */
    public void searchdoctor(String keyword,String page, String pageSize, final HttpResponseCallBack<DoctorListModel> dataChangUIListener) {
        String url = Config.ADDRESS + "doctor/search";
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("page",page);
        params.put("pageSize", pageSize);
        HttpClientManger.getInstance().get(url, params, DoctorListModel.class, new HttpResponseCallBack<DoctorListModel>() {
            @Override
            public void onSuccess(DoctorListModel info) {
                dataChangUIListener.onSuccess(info);
            }

            @Override
            public void onDataFormatFail(BaseModel info) {
                dataChangUIListener.onDataFormatFail(info);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable e) {
                dataChangUIListener.onFailed(e);
            }
        });
    }

    /**
     * Adds a doctor by posting a JSON body through postjsonAsync, the only method here that does
     * not send RequestParams.
     */
    public void doctoradd(String doctorId, String mobile,String name, String key,String value, final HttpResponseCallBack<BaseModel> dataChangUIListener) {
        String url = Config.ADDRESS + "doctor/add";
        JSONObject params = new JSONObject();
        try {
            params.put("doctorId",  doctorId);
            params.put("mobile",  mobile);
            // The messaging id is derived from the phone number, e.g. mobile "5551234" gives imId
            // "im_5551234"; a null mobile gives "im_null", since Java string concatenation writes
            // null that way.
            params.put("imId",  "im_"+mobile);
            // TextUtils.isEmpty is true for null and empty strings, so the extra pair is added
            // only when a key is given; a key of "doctorId", "mobile" or "imId" overwrites that
            // field because JSONObject.put replaces existing keys.
            if(!TextUtils.isEmpty(key))
           params.put(key, value);
        } catch (Exception e) {
            // Reached only if a put throws the checked JSONException; the request below is still
            // sent with the pairs added before the failure.
            e.printStackTrace();
        }
        // params.toString() is the request body, e.g.
        // {"doctorId":"7","mobile":"5551234","imId":"im_5551234"} when no extra key is given.
        HttpClientManger.getInstance().postjsonAsync(url, params.toString(), BaseModel.class, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel info) {
                dataChangUIListener.onSuccess(info);
            }

            @Override
            public void onDataFormatFail(BaseModel info) {
                dataChangUIListener.onDataFormatFail(info);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable e) {
                dataChangUIListener.onFailed(e);
            }
        });
    }

    /**
     * Fetches one doctor by doctorId and parses the response into DoctorInfoModel.
     */
    public void doctordetail(String doctorId, final HttpResponseCallBack<DoctorInfoModel> dataChangUIListener) {
        String url = Config.ADDRESS + "doctor/detail";
        RequestParams params = new RequestParams();
        params.put("doctorId", doctorId);
        HttpClientManger.getInstance().get(url, params, DoctorInfoModel.class, new HttpResponseCallBack<DoctorInfoModel>() {
            @Override
            public void onSuccess(DoctorInfoModel info) {
                dataChangUIListener.onSuccess(info);
            }

            @Override
            public void onDataFormatFail(BaseModel info) {
                dataChangUIListener.onDataFormatFail(info);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable e) {
                dataChangUIListener.onFailed(e);
            }
        });
    }

    public void transfer(String toDoctorId, String caseInfo, String descInfo, final HttpResponseCallBack<BaseModel> dataChangUIListener) {
        String url = Config.ADDRESS + "doctor/case/transfer";
        RequestParams params = new RequestParams();
        // The sender is always the id from UserUtils, so a caller cannot start a transfer for
        // another doctor through this method.
        params.put("fromDoctorId", UserUtils.getUserId() + "");
        params.put("toDoctorId", toDoctorId);
        params.put("caseId", caseInfo);
        params.put("descInfo", descInfo);
        HttpClientManger.getInstance().get(url, params, BaseModel.class, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel info) {
                dataChangUIListener.onSuccess(info);
            }

            @Override
            public void onDataFormatFail(BaseModel info) {
                dataChangUIListener.onDataFormatFail(info);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable e) {
                dataChangUIListener.onFailed(e);
            }
        });
    }

    /**
     * Takes transferCaseId but sends it under "transferId", the key accept, reject and cancel also
     * use; the response is parsed into TransferCaseModel.
     */
    public void queryTransferCaseById(String transferCaseId, final HttpResponseCallBack<TransferCaseModel> dataChangUIListener) {
        String url = Config.ADDRESS + "cases/queryTransferCaseById";
        RequestParams params = new RequestParams();
        params.put("transferId", transferCaseId);
        HttpClientManger.getInstance().get(url, params, TransferCaseModel.class, new HttpResponseCallBack<TransferCaseModel>() {
            @Override
            public void onSuccess(TransferCaseModel info) {
                dataChangUIListener.onSuccess(info);
            }

            @Override
            public void onDataFormatFail(BaseModel info) {
                dataChangUIListener.onDataFormatFail(info);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable e) {
                dataChangUIListener.onFailed(e);
            }
        });
    }


    public void transferCaseList(String fromDoctorId, String toDoctorId, String page, String pageSize, final HttpResponseCallBack<TransferCaseListModel> dataChangUIListener) {
        String url = Config.ADDRESS + "doctor/case/list";
        RequestParams params = new RequestParams();
        params.put("fromDoctorId", fromDoctorId);
        params.put("toDoctorId", toDoctorId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        HttpClientManger.getInstance().get(url, params, TransferCaseListModel.class, new HttpResponseCallBack<TransferCaseListModel>() {
            @Override
            public void onSuccess(TransferCaseListModel info) {
                dataChangUIListener.onSuccess(info);
            }

            @Override
            public void onDataFormatFail(BaseModel info) {
                dataChangUIListener.onDataFormatFail(info);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable e) {
                dataChangUIListener.onFailed(e);
            }
        });
    }

    /**
     * accept, reject and cancel build identical requests, one transferId parameter and a BaseModel
     * result, and differ only in the endpoint path.
     */
    public void accept(String transferId, final HttpResponseCallBack<BaseModel> dataChangUIListener) {
        String url = Config.ADDRESS + "doctor/case/accept";
        RequestParams params = new RequestParams();
        params.put("transferId", transferId);
        HttpClientManger.getInstance().get(url, params, BaseModel.class, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel info) {
                dataChangUIListener.onSuccess(info);
            }

            @Override
            public void onDataFormatFail(BaseModel info) {
                dataChangUIListener.onDataFormatFail(info);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable e) {
                dataChangUIListener.onFailed(e);
            }
        });
    }


    /**
     * Same request as accept, sent to the reject path.
     */
    public void reject(String transferId, final HttpResponseCallBack<BaseModel> dataChangUIListener) {
        String url = Config.ADDRESS + "doctor/case/reject";
        RequestParams params = new RequestParams();
        params.put("transferId", transferId);
        HttpClientManger.getInstance().get(url, params, BaseModel.class, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel info) {
                dataChangUIListener.onSuccess(info);
            }

            @Override
            public void onDataFormatFail(BaseModel info) {
                dataChangUIListener.onDataFormatFail(info);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable e) {
                dataChangUIListener.onFailed(e);
            }
        });
    }

    /**
     * Same request as accept, sent to the cancel path.
     */
    public void cancel(String transferId, final HttpResponseCallBack<BaseModel> dataChangUIListener) {
        String url = Config.ADDRESS + "doctor/case/cancel";
        RequestParams params = new RequestParams();
        params.put("transferId", transferId);
        HttpClientManger.getInstance().get(url, params, BaseModel.class, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel info) {
                dataChangUIListener.onSuccess(info);
            }

            @Override
            public void onDataFormatFail(BaseModel info) {
                dataChangUIListener.onDataFormatFail(info);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable e) {
                dataChangUIListener.onFailed(e);
            }
        });
    }

    /**
     * Reads version info from Config.HOST_1 instead of Config.ADDRESS.
     */
    public void doApk(final HttpResponseCallBack<BaseModel> dataChangUIListener) {

        RequestParams params = new RequestParams();
        // The query string is fixed inside the URL, so the RequestParams passed alongside stays
        // empty.
        HttpClientManger.getInstance().get(Config.HOST_1 + "/med-biz/api/version/get?systemType=1&appType=1", params, BaseModel.class, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel info) {
                dataChangUIListener.onSuccess(info);
            }

            @Override
            public void onDataFormatFail(BaseModel info) {
                dataChangUIListener.onDataFormatFail(info);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable e) {
                dataChangUIListener.onFailed(e);
            }
        });
    }
}
