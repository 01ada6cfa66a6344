/*
 * Connects an answer screen to AnswerManger and turns each questionnaire reply into view calls.
 * The constructor stores the view and activity, registers itself with the view, and creates its
 * own manager. questionnairefirst starts a request; its success handler reads the type code of
 * each result entry and calls the matching title, option or result method on the view. clear()
 * drops the view and activity. Every callback checks mView first, so a reply that arrives after
 * the screen is gone does nothing.
 */
package com.veldelix.doctor.manger;

import android.app.Activity;

import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.constract.FirstquestionModel;
import com.veldelix.doctor.constract.triage_guidance.AnswerConstract;

public class AnswerPresenter implements AnswerConstract.Presenter {
    private AnswerConstract.View mView;
    private Activity mActivity;
    private AnswerManger manger;

    public AnswerPresenter(AnswerConstract.View view, Activity activity) {
        this.mView = view;
        this.mActivity = activity;
        // Registering here means the view already holds its presenter before any request can
        // start.
        this.mView.setPresenter(this);
        manger = new AnswerManger();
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
    public void questionnairefirst(String diseaseId, String parentId) {

        // The callback reads the mView field when the reply arrives, not a copy taken now, so a
        // clear() made while the request is in flight still silences it.
        manger.questionnairefirst(diseaseId,parentId,new HttpResponseCallBack<FirstquestionModel>() {
            @Override
            public void onSuccess(FirstquestionModel mode) {

                // After clear() the screen is gone and nothing is shown.
                if (mode == null || mView == null){
                    return;
                }
                // type 1: question title, 2: answer options, 3/5: result
                if (mode.getResult().size()>1){
                // With more than one entry, each entry is visited in order and may trigger several
                // view calls, so later calls overwrite what earlier ones showed.
                for(int i=0;i<mode.getResult().size();i++) {
                    FirstquestionModel.ResultBean bean=mode.getResult().get(i);
                    LogUtils.e("------获取的答案信息bean.getType()  "+bean.getType()+"   bean.getDes()  "+bean.getDes());
                    if ("1".equals(bean.getType())) {
                        mView.showAnswertitle(bean.getDes(),bean.getId()+"");
                    }
                    if ("2".equals(bean.getType())) {
                        // Each type-2 entry calls showdesshi twice, first with entry 0 and then
                        // with entry 1. For [title, A, B] with A and B of type 2, the last
                        // showdesshi shows A and showdesfou ends with B.
                        mView.showdesshi(mode.getResult().get(0).getDes(),mode.getResult().get(0).getId()+"");
                    }if ("2".equals(bean.getType())) {
                        mView.showdesshi(mode.getResult().get(1).getDes(),mode.getResult().get(1).getId()+"");
                        mView.showdesfou(bean.getDes(),bean.getId()+"");
                    }

                    // The whole model is passed, not just this entry, so several type-3 entries
                    // show the same result more than once; type 5 is only checked in the
                    // single-entry branch below.
                    if ("3".equals(bean.getType())){

                        mView.showdesresult(mode);
                    }

                }

                }else if (!mode.getResult().isEmpty()){
                    // A single-entry list reaches the view only for types 3 or 5; a lone title or
                    // option shows nothing, and an empty list does nothing at all.
                    if ("3".equals(mode.getResult().get(0).getType())) {
                        mView.showdesresult(mode);
                    }
                    if ("5".equals(mode.getResult().get(0).getType())) {
                        mView.showdesresult(mode);
                    }
                }

            }

            @Override
            public void onDataFormatFail(BaseModel model) {
                // Shows the error text carried by the server's reply model.
                if (mView != null) mView.showToastMsg(model.getErrorMsg());
            }

            @Override
            public void onFailed(Throwable e) {
                if (mView != null) mView.showToastMsg(e.getMessage());
            }

            @Override
            public void onCancel() {
                // Reads mActivity without its own null check, relying on clear() nulling it
                // together with mView.
                if (mView != null) mView.showToastMsg(mActivity.getString(R.string.text_wangluoyichang));
            }
        });
    }

}
