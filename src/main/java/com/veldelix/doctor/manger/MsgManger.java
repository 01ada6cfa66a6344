/*
 * Wraps the doctor message endpoints: listing messages of one type for a doctor, marking one
 * message read and deleting one. Each method sends its ids as request parameters through the
 * shared HttpClientManger and passes success, data-format failure and failure to the caller's
 * listener; cancellation is not passed on. The read and delete calls return a bare BaseModel, and
 * nothing here keeps a local message list to update.
 */
package com.veldelix.doctor.manger;

import com.galdaro.lib_baseutils.app.manage.BaseManger;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.HttpClientManger;
import com.galdaro.lib_baseutils.net.request.RequestParams;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.common.utils.Config;
import com.veldelix.doctor.model.MsgListModel;

/**
 * Holds no fields; instances are interchangeable.
 */
public class MsgManger extends BaseManger {
    public MsgManger() {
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

    /**
     * Lists one doctor's messages filtered by msgType; the type string is sent exactly as given.
     */
    public void querymsg(String  doctorId, String msgType,HttpResponseCallBack<MsgListModel> dataChangUIListener){

        String url=Config.ADDRESS+"doctor/msg/get";
        RequestParams requestParams = new RequestParams();
        requestParams.put("msgType",msgType);
        requestParams.put("doctorId",doctorId);

        HttpClientManger.getInstance().get(url, requestParams, MsgListModel.class, new HttpResponseCallBack<MsgListModel>() {
            @Override
            public void onSuccess(MsgListModel data) {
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

            // Cancellation ends here, so the caller gets no callback if the request is cancelled.
            @Override
            public void onCancel() {

            }
        });


    }

    /***
     * 消息标记已读
     */
    public void read(String msgId,HttpResponseCallBack<BaseModel> dataChangUIListener){
        // Marks a single message read by id; the reply is parsed only into BaseModel's base
        // fields.
        String url=Config.ADDRESS+"msg/mark/read";
        RequestParams requestParams = new RequestParams();
        requestParams.put("msgId",msgId);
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


    /***
     * 删除消息
     */
    public void deletemsg(String msgId,HttpResponseCallBack<BaseModel> dataChangUIListener){
        // Deletion uses the same "msg/mark" prefix and the same GET form as read; only the last
        // path segment differs.
        String url=Config.ADDRESS+"msg/mark/delete";
        RequestParams requestParams = new RequestParams();
        requestParams.put("msgId",msgId);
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



}
