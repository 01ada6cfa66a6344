/*
 * Declares the MVP contract for the triage questionnaire. The presenter's single request method
 * takes a disease id and a step id, and the view callbacks render whatever step comes back: a
 * title, answer buttons, a final result, or a message.
 */
package com.veldelix.doctor.constract.triage_guidance;

import com.galdaro.lib_baseutils.mvp.base_contract.BaseView;
import com.galdaro.lib_baseutils.mvp.base_presenter.BasePresenter;
import com.veldelix.doctor.constract.FirstquestionModel;

public class AnswerConstract {
    public interface View extends BaseView<Presenter> {
        void showAnswertitle(String str,String id);
        void showdesshi(String str,String id);
        void showdesfou(String str,String id);
        void showdesteshi(String str,String id);
        void showdesresult(FirstquestionModel firstquestionModel);
        void showToastMsg(String msg);

    }
    public interface Presenter extends BasePresenter {
        /**
         * tid selects which step to fetch. The view sends "" to start from the first question and
         * an answer's id to advance.
         */
        void questionnairefirst(String diseaseId,String tid);
    }

}
