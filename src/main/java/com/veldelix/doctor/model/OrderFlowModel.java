/*
 * Holds a doctor's income statement: result carries the total fee with its unit and a list of
 * IncomeInfoListBean entries, each one income line with its own text, fee, unit and time. All
 * values are read through getters only.
 */
package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

import java.util.List;

/**
 * Income statement: the total and one page of income entries. orderTime is epoch milliseconds.
 */
public class OrderFlowModel extends BaseModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Kept as text, so any sum or comparison needs parsing first.
         */
        private String totalFee;
        private String feeUnit;
        private List<IncomeInfoListBean> incomeInfoList;

        public String getTotalFee() {
            return totalFee;
        }

        public String getFeeUnit() {
            return feeUnit;
        }

        public List<IncomeInfoListBean> getIncomeInfoList() {
            return incomeInfoList;
        }

        public static class IncomeInfoListBean {
            private String content;
            private String fee;
            /**
             * Each entry keeps its own unit beside the statement-level feeUnit.
             */
            private String feeUnit;
            /**
             * A long, because epoch milliseconds overflow an int.
             */
            private long orderTime;

            public String getContent() {
                return content;
            }

            public String getFee() {
                return fee;
            }

            public String getFeeUnit() {
                return feeUnit;
            }

            public long getOrderTime() {
                return orderTime;
            }
        }
    }
}
