/*
 * Drives the triage screen: getqueryList shows loading, calls AnswerManger.queryList, and updates
 * the view from the callback. A non-empty result shows the content and the list, and an empty one
 * shows the no-data view. The constructor registers this presenter with its view, and clear
 * releases both references.
 */
package com.veldelix.doctor.constract;

import android.app.Activity;

import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.manger.AnswerManger;

import java.util.List;

public class Triage_guidancePresenter implements Triage_guidanceConstract.Presenter {

    private Triage_guidanceConstract.View mView;
    private Activity mActivity;



    public Triage_guidancePresenter(Triage_guidanceConstract.View view, Activity activity) {
        mView = view;
        mActivity = activity;

        // The view receives its presenter during construction, so it is wired before any query
        // runs.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void clear() {
        mView = null;
        mActivity = null;
    }

    @Override
    public void getqueryList() {

        // The success, failure and format-failure paths each call dismissLoading, but onCancel
        // does nothing.
        mView.showLoading();
        new AnswerManger().queryList(new HttpResponseCallBack<TriageguidanceModel>() {
            @Override
            public void onSuccess(TriageguidanceModel triageguidanceModel) {
                List<TriageguidanceModel.ResultBean> resultBeans = triageguidanceModel.getResult();

                // The list is shown only when the result is non-empty; otherwise the no-data view.
                if (resultBeans != null && resultBeans.size() > 0) {
                    mView.dismissLoading();
                    mView.showContentView();
                    mView.showqueryList(resultBeans);

                } else {
                    mView.dismissLoading();
                    mView.showNoDataView();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable throwable) {
                // On a network failure the screen switches to the no-data view and the toast text
                // comes from a string resource.
                mView.dismissLoading();
                mView.showNoDataView();
                mView.showToastMsg(mActivity.getString(R.string.text_wangluoyichang));
            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
                // On a format failure only the server's error message is toasted, and the content
                // view is left as it was.
                mView.dismissLoading();
                mView.showToastMsg(baseModel.getErrorMsg());
            }
        });
    }
}
