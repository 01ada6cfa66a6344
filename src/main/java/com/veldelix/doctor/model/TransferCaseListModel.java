/*
 * Holds a page of referrals: result has one ResultBean per referral, which pairs a
 * TransferCaseBean with two DoctorInfoBean records, one for the sending and one for the receiving
 * doctor. The same DoctorInfoBean type serves both sides and has no side marker, so which doctor a
 * record describes depends only on the getter it came from.
 */
package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

import java.util.List;

/**
 * A page of referrals, each with the sending and the receiving doctor.
 */
public class TransferCaseListModel extends BaseModel {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * The referral's own id, time and status; null until filled in.
         */
        private TransferCaseBean transferCase;
        private DoctorInfoBean fromDoctorInfo;
        private DoctorInfoBean toDoctorInfo;

        public TransferCaseBean getTransferCase() {
            return transferCase;
        }

        public DoctorInfoBean getFromDoctorInfo() {
            return fromDoctorInfo;
        }

        public DoctorInfoBean getToDoctorInfo() {
            return toDoctorInfo;
        }

        /**
         * The referral itself. status is the referral state code; createTime is epoch
         * milliseconds.
         */
        public static class TransferCaseBean {
            private String id;
            private long createTime;
            /**
             * An int code, so it can never be null, unlike the String fields.
             */
            private int status;

            public String getId() {
                return id;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getStatus() {
                return status;
            }
        }

        public static class DoctorInfoBean {
            private String doctorName;
            private String depart;
            private String hospital;

            public String getDoctorName() {
                return doctorName;
            }

            public String getDepart() {
                return depart;
            }

            public String getHospital() {
                return hospital;
            }
        }
    }
}
