/*
 * Handles account actions: login, password reset by phone, registration, verification codes,
 * device binding, IM signature and the income list. Login goes to Config.HOST, account endpoints
 * to Config.PASSPORD_ADDRESS and the rest to Config.ADDRESS. Each method fills RequestParams with
 * its arguments, plus fixed values such as apt "3" or userType "1" where present. It sends them
 * through the shared HttpClientManger with the model class to parse into, and passes success,
 * data-format failure and failure to the caller's listener. Cancellation is not passed on, and no
 * fields are kept, so no call here relies on an earlier one.
 */
package com.veldelix.doctor.manger;

import com.google.gson.Gson;
import com.galdaro.lib_baseutils.app.manage.BaseManger;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.HttpClientManger;
import com.galdaro.lib_baseutils.net.request.RequestParams;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.common.utils.Config;
import com.veldelix.doctor.model.CodeModel;
import com.veldelix.doctor.model.IMSignModel;
import com.veldelix.doctor.model.OrderFlowModel;
import com.veldelix.doctor.model.PasswordByPhone;
import com.veldelix.doctor.model.RegisterModel;
import com.veldelix.doctor.model.UserResultModel;

/**
 * Holds no fields; instances are interchangeable.
 */
public class LoginManger extends BaseManger {

    public LoginManger() {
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
     * 登录
     */
    public void login(String userName,String password,HttpResponseCallBack<UserResultModel> dataChangUIListener){

        // Besides the two credentials, login always sends the constants apt "3" and userType "1",
        // unchanged between calls.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userName",userName);
        requestParams.put("password",password);
        requestParams.put("apt","3");
        requestParams.put("userType","1");
        // Sent as a form body, so the password stays out of the URL (and the logs that keep URLs).
        HttpClientManger.getInstance().post(Config.HOST + "/c-platform/doLogin",requestParams, UserResultModel.class, new HttpResponseCallBack<UserResultModel>() {
            @Override
            public void onSuccess(UserResultModel data) {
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

            // Cancellation is dropped here, so the caller's listener gets nothing if the login
            // request is cancelled.
            @Override
            public void onCancel() {

            }
        });

    }


    /***
     * 根据手机号修改密码
     * @param mobilephone
     * @param password
     * @param code
     */
    public void resetPasswordByPhone(String mobilephone,String password,String code,HttpResponseCallBack<RegisterModel> dataChangUIListener){


        // The path begins with a slash, unlike the Config.ADDRESS paths, so this base joins as
        // PASSPORD_ADDRESS + "/user/resetPasswordByPhone".
        String  url=Config.PASSPORD_ADDRESS+"/user/resetPasswordByPhone";
        RequestParams requestParams = new RequestParams();
        // The "" + prefix turns each value into a String, so a null argument is sent as the text
        // "null" rather than being left out; e.g. a null code gives code=null in the request.
        requestParams.put("mobilephone",""+mobilephone);
        // The one password fills both password and repassword, so the two values always agree for
        // calls made through this method.
        requestParams.put("repassword",""+password);
        requestParams.put("password",""+password);
        requestParams.put("code",""+code);
        // needCert "0", apt "3" and userType "1" are fixed values, sent the same way registerPush
        // sends them.
        requestParams.put("needCert","0");
        requestParams.put("apt","3");
        requestParams.put("userType","1");


        PasswordByPhone passwordByPhone=new PasswordByPhone();
        passwordByPhone.setMobilephone(mobilephone);
        passwordByPhone.setRepassword(""+password);
        passwordByPhone.setPassword(""+password);
        passwordByPhone.setCode(""+code);
        passwordByPhone.setNeedCert("0");
        passwordByPhone.setApt("3");
        Gson gson=new Gson();

        // Sent with postBody rather than post; the parameter set otherwise matches registerPush
        // field for field.
        HttpClientManger.getInstance().postBody(url, requestParams, RegisterModel.class, new HttpResponseCallBack<RegisterModel>() {
            @Override
            public void onSuccess(RegisterModel data) {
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
            // Cancellation is not forwarded, as in every other call here.
            @Override
            public void onCancel() {

            }
        });

    }


    /***
     * 注册
     */
    public void registerPush(String mobilephone,String password,String code,HttpResponseCallBack<RegisterModel> dataChangUIListener){


        // Registration sends the same seven fields as the reset call, with the same "" +
        // conversion of nulls, but to "/user/register" and via post.
        String  url=Config.PASSPORD_ADDRESS+"/user/register";
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobilephone",""+mobilephone);
        requestParams.put("repassword",""+password);
        requestParams.put("password",""+password);
        requestParams.put("code",""+code);
        requestParams.put("needCert","0");
        requestParams.put("apt","3");
        requestParams.put("userType","1");

        HttpClientManger.getInstance().post(url, requestParams, RegisterModel.class, new HttpResponseCallBack<RegisterModel>() {
            @Override
            public void onSuccess(RegisterModel data) {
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


    /*****
     * 获取验证码
     * @param action
     */
    public void getCode(String action,HttpResponseCallBack<CodeModel> dataChangUIListener){

        // action is placed straight into the path without encoding, so e.g. "register" gives
        // PASSPORD_ADDRESS + "/user/register/getCode"; it has to be a plain path segment.
        String  url=Config.PASSPORD_ADDRESS+"/user/"+action+"/getCode";
        // No parameters are added, so the endpoint is selected by the URL alone.
        RequestParams requestParams = new RequestParams();
        HttpClientManger.getInstance().post(url, requestParams, CodeModel.class, new HttpResponseCallBack<CodeModel>() {
            @Override
            public void onSuccess(CodeModel data) {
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
     * Binds a device to a doctor; besides the two ids it always sends os "1" and apt "3".
     */
    public void bind(String doctorId,String deviceId,HttpResponseCallBack<BaseModel> dataChangUIListener){
        String url=Config.ADDRESS+"doctor/device/bind";
        RequestParams requestParams = new RequestParams();
        requestParams.put("doctorId",doctorId);
        requestParams.put("deviceId",deviceId);
        requestParams.put("os","1");
        requestParams.put("apt","3");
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
     * 获取IM sign
     */
    public void getsign(String uid,String mobile,HttpResponseCallBack<IMSignModel> dataChangUIListener){
        // Fetches an IM signature for a user, sending uid and mobile as request parameters
        // together with apt "3".
        String url=Config.ADDRESS+"im/sign/get";
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid",uid);
        requestParams.put("apt","3");
        requestParams.put("mobile",mobile);
        HttpClientManger.getInstance().get(url, requestParams, IMSignModel.class, new HttpResponseCallBack<IMSignModel>() {
            @Override
            public void onSuccess(IMSignModel data) {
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
     * 收入流水列表
     * @param doctorId
     * @param page
     */
    public void getorder(String doctorId,String page,String pageSize,HttpResponseCallBack<OrderFlowModel> dataChangUIListener){
        // The income list is paged like the other lists: page and pageSize strings pass through
        // untouched, e.g. page "1" with pageSize "20".
        String url=Config.ADDRESS+"doctor/income-serial/list";
        RequestParams requestParams = new RequestParams();
        requestParams.put("doctorId",doctorId);
        requestParams.put("page",page);
        requestParams.put("pageSize",pageSize);
        HttpClientManger.getInstance().get(url, requestParams, OrderFlowModel.class, new HttpResponseCallBack<OrderFlowModel>() {
            @Override
            public void onSuccess(OrderFlowModel data) {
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
