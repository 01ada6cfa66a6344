/*
 * Groups the two triage MVP interfaces: the presenter starts the list query, and the view shows
 * toasts and the result list.
 */
package com.veldelix.doctor.constract;

import com.galdaro.lib_baseutils.mvp.base_contract.BaseView;
import com.galdaro.lib_baseutils.mvp.base_presenter.BasePresenter;

import java.util.List;

public class Triage_guidanceConstract {

    public interface Presenter extends BasePresenter {

       void getqueryList();
    }

    public interface View extends BaseView<Presenter> {

        void showToastMsg(String msg);

        void showqueryList(List<TriageguidanceModel.ResultBean> resultBeans);

    }

}
