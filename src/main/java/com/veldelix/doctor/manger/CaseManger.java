/*
 * Serves the article (case) feed and a set of calculator and video lookups as thin wrappers over
 * GET requests through the HttpClientManger singleton. Article calls build on Config.CASE_ADDRESS;
 * calculator and video calls use fixed paths under Config.HOST. Calls made for the signed-in user
 * read the passport id from UserUtils on the app context at call time, so a user must already be
 * stored. Each wrapper passes success, format failure and failure to the caller's callback and
 * drops cancellation. No state is kept.
 */
package com.veldelix.doctor.manger;

import com.galdaro.lib_baseutils.app.Appctx;
import com.galdaro.lib_baseutils.app.manage.BaseManger;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.HttpClientManger;
import com.galdaro.lib_baseutils.net.request.RequestParams;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.common.utils.Config;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.model.AccuserModel;
import com.veldelix.doctor.model.FeedBackInfoModel;
import com.veldelix.doctor.model.FeedBackModel;
import com.veldelix.doctor.model.Gestationmodel;
import com.veldelix.doctor.model.HasCollectModel;
import com.veldelix.doctor.model.QscoreModel;
import com.veldelix.doctor.model.getCountModel;

public class CaseManger extends BaseManger {
    /**
     * Lists articles filtered by tags, one page at a time; page and pageSize are sent as the
     * caller's strings without parsing, so their range is up to the server.
     */
    public void getcaselist(String tags,String page,String pageSize, final HttpResponseCallBack<FeedBackModel> dataChangUIListener) {
        String url = Config.CASE_ADDRESS+ "/listArticle";
        RequestParams params = new RequestParams();
        params.put("tags", tags);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // Fixed source value; Searchfeedbacklist calls the same endpoint without it.
        params.put("source", "Doctor");
        HttpClientManger.getInstance().get(url, params, FeedBackModel.class, new HttpResponseCallBack<FeedBackModel>() {

            @Override
            public void onSuccess(FeedBackModel data) {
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

            // Empty, as in every wrapper in this class, so the caller never hears of a cancelled
            // request.
            @Override
            public void onCancel() {

            }
        });
    }
    /**
     * Fetches one article's detail; the argument is sent under the key uuid.
     */
    public void getcaseinfo(String uid, final HttpResponseCallBack<FeedBackInfoModel> dataChangUIListener) {
        String url = Config.CASE_ADDRESS+ "/detailArticle";
        RequestParams params = new RequestParams();
        params.put("uuid", uid);
        HttpClientManger.getInstance().get(url, params, FeedBackInfoModel.class, new HttpResponseCallBack<FeedBackInfoModel>() {

            @Override
            public void onSuccess(FeedBackInfoModel data) {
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
    /**
     * Returns articles related to the given uuid in the same FeedBackModel list shape as
     * listArticle.
     */
    public void getrelatedArticle(String uid, final HttpResponseCallBack<FeedBackModel> dataChangUIListener) {
        String url = Config.CASE_ADDRESS+ "/relatedArticle";
        RequestParams params = new RequestParams();
        params.put("uuid", uid);
        HttpClientManger.getInstance().get(url, params, FeedBackModel.class, new HttpResponseCallBack<FeedBackModel>() {

            @Override
            public void onSuccess(FeedBackModel data) {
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
    /**
     * Records an action of the given actionType on an article for the current user and expects
     * only a plain BaseModel back, sent as GET like the others.
     */
    public void feedbackaction(String uuid,String actionType, final HttpResponseCallBack<BaseModel> dataChangUIListener) {
        String url = Config.CASE_ADDRESS+ "/action";
        RequestParams params = new RequestParams();
        params.put("uuid", uuid);
        // The passport id is read when the method runs, so it follows whichever user UserUtils
        // holds at that moment.
        params.put("uid", UserUtils.getUser(Appctx.getInstance()).getPassportId());
        params.put("actionType", actionType);
        HttpClientManger.getInstance().get(url, params, BaseModel.class, new HttpResponseCallBack<BaseModel>() {

            @Override
            public void onSuccess(BaseModel data) {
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

    /**
     * Same listArticle endpoint as getcaselist, but it filters by keyword instead of tags and
     * sends no source.
     */
    public void Searchfeedbacklist(String keyword,String page,String pageSize, final HttpResponseCallBack<FeedBackModel> dataChangUIListener) {
        String url = Config.CASE_ADDRESS+ "/listArticle";
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("pageSize", pageSize);
        HttpClientManger.getInstance().get(url, params, FeedBackModel.class, new HttpResponseCallBack<FeedBackModel>() {

            @Override
            public void onSuccess(FeedBackModel data) {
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

    /**
     * Pages through the current user's collected articles, identified by the passport id read at
     * call time.
     */
    public void getCollectslist(String page,String pageSize, final HttpResponseCallBack<FeedBackModel> dataChangUIListener) {
        String url = Config.CASE_ADDRESS+ "/collects";
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("uid", UserUtils.getUser(Appctx.getInstance()).getPassportId());
        HttpClientManger.getInstance().get(url, params, FeedBackModel.class, new HttpResponseCallBack<FeedBackModel>() {

            @Override
            public void onSuccess(FeedBackModel data) {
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

    public void hasCollect(String uuid, final HttpResponseCallBack<HasCollectModel> dataChangUIListener) {
        String url = Config.CASE_ADDRESS+ "/hasCollect";
        RequestParams params = new RequestParams();
        params.put("uuid", uuid);
        // Appending "" turns the id into text whatever its type; a null id would be sent as the
        // string "null".
        params.put("uid", UserUtils.getUser(Appctx.getInstance()).getPassportId()+"");
        HttpClientManger.getInstance().get(url, params, HasCollectModel.class, new HttpResponseCallBack<HasCollectModel>() {

            @Override
            public void onSuccess(HasCollectModel data) {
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

    /**
     * The request goes to the cal/getItems2 path under Config.HOST with only the type parameter,
     * and decodes into Gestationmodel.
     */
    public void gettypelist(String type, final HttpResponseCallBack<Gestationmodel> dataChangUIListener) {
        String url = Config.CASE_ADDRESS+ "/hasCollect";
        RequestParams params = new RequestParams();
        params.put("type", type);
        HttpClientManger.getInstance().get(Config.HOST + "/med-biz/api/cal/getItems2", params, Gestationmodel.class, new HttpResponseCallBack<Gestationmodel>() {

            @Override
            public void onSuccess(Gestationmodel data) {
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

    /**
     * Sends type and x to the cal/limits path under Config.HOST and decodes the reply into
     * getCountModel.
     */
    public void getlist(String type,String x, final HttpResponseCallBack<getCountModel> dataChangUIListener) {
        String url = Config.CASE_ADDRESS+ "/listArticle";
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("x", x);
        HttpClientManger.getInstance().get(Config.HOST + "/med-biz/api//cal/limits", params, getCountModel.class, new HttpResponseCallBack<getCountModel>() {

            @Override
            public void onSuccess(getCountModel data) {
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

    /**
     * Sends type, the id under the key item_id, x and y to the cal/getQScore path and decodes the
     * reply into QscoreModel.
     */
    public void getQscore(String type,String id,String x,String y, final HttpResponseCallBack<QscoreModel> dataChangUIListener) {
        String url = Config.CASE_ADDRESS+ "/listArticle";
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("item_id", id);
        params.put("x", x);
        params.put("y", y);
        HttpClientManger.getInstance().get(Config.HOST + "/med-biz/api//cal/getQScore", params, QscoreModel.class, new HttpResponseCallBack<QscoreModel>() {

            @Override
            public void onSuccess(QscoreModel data) {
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
    public void getAccUse(String uid,String x,String y,String z, final HttpResponseCallBack<AccuserModel> dataChangUIListener) {
        String url = Config.CASE_ADDRESS+ "/listArticle";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        // The uid is joined into the query string by plain concatenation and null is passed as
        // params, so uid is the only value this request carries.
        HttpClientManger.getInstance().get(Config.HOST + "/med-biz/api/hospital/getVideoList?uid="+uid, null, AccuserModel.class, new HttpResponseCallBack<AccuserModel>() {

            @Override
            public void onSuccess(AccuserModel data) {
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
