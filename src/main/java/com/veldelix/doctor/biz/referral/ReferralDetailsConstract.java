/*
 * Declares the contract for the referral details screen: View lists a setter for each displayed
 * field plus the two menu calls, and Presenter takes a referral id to query.
 */
package com.veldelix.doctor.biz.referral;

import com.galdaro.lib_baseutils.mvp.base_contract.BaseView;
import com.galdaro.lib_baseutils.mvp.base_presenter.BasePresenter;

public class ReferralDetailsConstract {

    public interface View extends BaseView<ReferralDetailsConstract.Presenter> {

        void showToastMsg(String msg);

        void showcasename(String string);

        void showtransfer_doctor(String string);

        void showtransfer_hospital(String string);

        void showtransfer_department(String string);

        void showtransfer_out_doctor(String string);

        void showtransfer_out_hospital(String string);

        void showtransfer_out_department(String string);

        void showreferral_time(Long time);

        void showreferral_state(int referralState);

        void showreferral_reason(String string);

        /**
         * Takes the left and right button labels; the no-argument form below hides the whole menu
         * row.
         */
        void showreferral_menu(String leftBtTxt, String rightBtTxt);

        void showreferral_menu();

    }

    public interface Presenter extends BasePresenter {

        void queryReferralDetails(String id);

    }

}
